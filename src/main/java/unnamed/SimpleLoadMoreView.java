/*
 * Load-more footer for a BaseViewHolder-based list adapter. It points the parent class at its own
 * layout and view ids, and fills the footer's three text views on each bind. Optional
 * caller-supplied no-more and failure texts replace the built-in strings.
 */
package unnamed;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.syvetor.basis.R;

public class SimpleLoadMoreView extends SimpleLoadMoreView2 {

    @Override
    public int getLayoutId() {
        return R.layout.view_simple_load_more2;
    }

    private String noMoreText;
    private String failText;

    @Override
    public int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    public int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    public int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }

    @Override
    public void convert(BaseViewHolder holder) {
        // Each bind writes the built-in texts first, so clearing a custom text with null or empty
        // restores them on the next bind.
        super.convert(holder);
        holder.setText(R.id.tv_no_more_data, StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (!TextUtils.isEmpty(noMoreText)) {
            holder.setText(R.id.tv_no_more_data, noMoreText);
        }
        holder.setText(R.id.tv_fail_prompt, StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (!TextUtils.isEmpty(failText)) {
            // A custom failure text gets a fixed suffix appended; the no-more text is used as
            // given.
            holder.setText(R.id.tv_fail_prompt, failText + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        holder.setText(R.id.loading_text, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public void setNoMoreDataText(String noMoreText) {
        // Only stored here; the text shows the next time convert runs.
        this.noMoreText = noMoreText;
    }

    @Override
    public void setFailPromptText(String failText) {
        this.failText = failText;
    }
}
