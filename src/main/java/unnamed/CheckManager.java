/*
 * Tracks a fixed list of self-check items and, in debug mode, shows a one-time dialog listing them
 * when any item has not passed. The singleton holds the items, a first-seen timestamp and a
 * checked flag. checkActivity stamps the time on its first call and evaluates only on a later call
 * more than 20 seconds after it. markChecked sets an item's passed flag by its order value, and
 * isItemPassed reads it back. A boolean stored in preferences stops the dialog from appearing
 * again once it has been recorded.
 */
package unnamed;

import android.app.Activity;
import android.os.SystemClock;

import com.talratra.guang.standard.CheckStandardDialog;

import java.util.ArrayList;
import java.util.List;

public class CheckManager {

    //单例
    private static volatile CheckManager instance;

    //最后一次检查时间，默认-1
    private long lastCheckTime = -1L;

    //是否已经检查，默认未检查
    private boolean checked = false;

    //列表
    private List<CheckItem> items = new ArrayList<>();

    /**
     * Three items are created with ids 1 to 3 and orders 0 to 2, all unpassed, so allPassed stays
     * false until markChecked has been called for orders 0, 1 and 2.
     */
    private CheckManager(){

        items.add(new CheckItem(
                1,
                0,
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                false));

        items.add(new CheckItem(2,1,
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                false));

        items.add(new CheckItem(3,2,
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                false));

    }

    /**
     * For repeated calls: the first only stamps the time. For example, with a first call at 5000
     * ms, a call at 24000 ms does nothing (19000 is not over 20000), while a call at 26000 ms runs
     * the check.
     */
    public static void checkActivity(Activity activity) {
        if(!SdkCore.isDebugEnabled()){
            return;
        }
        // Makes sure instance is non-null before its fields are read directly below.
        getInstance();
        if(instance.checked){
            return;
        }
        //使用开机时长，避免时间被修改
        if(instance.lastCheckTime <= 0){
            instance.lastCheckTime = SystemClock.elapsedRealtime();
        } else if(SystemClock.elapsedRealtime() - instance.lastCheckTime > 1000 * 20){
            //大于指定周期
            PrefStore configStore = new PrefStore(activity.getApplicationContext(),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            // If an earlier run already stored true, checked becomes true here and no dialog is
            // shown.
            instance.checked = configStore.getBoolean(
                    StringDecoder.decode(new byte[]{}, new byte[]{}), false);
            if(!instance.checked){
                // Set before the dialog so later calls in the same process return early instead of
                // showing it again.
                instance.checked = true;//标记一下，表示已经检查过了
                // The dialog appears only if some item is unpassed, but the preference is written
                // either way, so a fully passing run also suppresses later checks.
                if(!instance.allPassed()){
                    // 执行UI自检提示
                    new CheckStandardDialog(activity).show(describeItems());
                }
                //标记已经检查过了，下次就不检查了
                configStore.putBoolean(
                        StringDecoder.decode(new byte[]{}, new byte[]{}),
                        true);
            }
        }
    }

    /**
     * Returns the passed flag of the first item with a matching order; an order with no item
     * counts as passed.
     */
    public static boolean isItemPassed(int order) {
        getInstance();
        for(CheckItem item : instance.items){
            if(CheckItem.getOrder(item) == order){
                return CheckItem.getPassed(item);
            }
        }
        //没有检查项目的统一认为标记成功，不影响正常使用
        return true;
    }

    /**
     * Title and detail are display text; passed can only change from false to true, through
     * setPassed.
     */
    public class CheckItem{

        private int id;

        private int order;

        private String title;

        private String detail;

        private boolean passed;

        public CheckItem(int id,int order,String title,String detail,boolean passed){
            this.id = id;
            this.order = order;
            this.title = title;
            this.detail = detail;
            this.passed = passed;

        }

        public static int getOrder(CheckItem target){
            return target.order;
        }

        public static boolean getPassed(CheckItem target){
            return target.passed;
        }

        public void setPassed(){
            this.passed = true;
        }

        @Override
        public String toString(){
            // Appends id, a separator, the title, another separator and a pass or fail marker; the
            // detail follows on a new line only when the item has not passed.
            StringBuffer buffer = new StringBuffer();
            buffer.append(this.id);
            buffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            buffer.append(this.title);
            buffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            buffer.append(passed ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{}));
            //如果没有检查通过，则显示详情
            if(!passed){
                buffer.append("\n ");
                buffer.append(detail);
            }
            return buffer.toString();
        }

    }

    /**
     * Double-checked locking; the volatile field lets other threads see the fully constructed
     * object.
     */
    public static CheckManager getInstance() {
        if (null == instance) {
            synchronized (CheckManager.class) {
                if (null == instance) {
                    instance = new CheckManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only the first item with this order is marked; unknown orders are ignored and nothing resets
     * a flag.
     */
    public static void markChecked(int order){
        getInstance();
        for(CheckItem item : instance.items){
            if(CheckItem.getOrder(item) == order){
                item.setPassed();
                break;
            }
        }
    }

    /**
     * Joins each item's text with newlines and no trailing newline, so three items give two
     * separators.
     */
    public static String describeItems(){
        getInstance();
        StringBuffer buffer = new StringBuffer();
        int index = 0;
        for(CheckItem item : instance.items){
            if(index != 0){
                buffer.append("\n");
            }
            index ++;
            buffer.append(item.toString());
        }
        return buffer.toString();
    }

    /**
     * Stops at the first unpassed item; an empty list gives true.
     */
    public boolean allPassed() {
        boolean passed = true;
        for(CheckItem item : instance.items){
            if(!CheckItem.getPassed(item)){
                passed = false;
                break;
            }
        }
        return passed;
    }

    /**
     * Status codes 0, 1 and 2.
     */
    public interface CheckStatus{
        //未知(没有做检查)
        int STATUS_UNKNOWN = 0;
        //检查通过
        int STATUS_PASSED = 1;
        //检查失败
        int STATUS_FAILED = 2;
    }
}
