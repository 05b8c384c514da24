/*
 * Supplies the layout and view ids for the list's load-more footer and fills its three text views
 * on each bind. Texts passed through the two setters replace the default fail and no-more-data
 * labels when they are non-empty.
 */
package unnamed;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.syvetor.basis.R;

public class SimpleLoadMoreView2 extends LoadMoreView {
    private String failPromptText;
    private String noMoreDataText;

    @Override
    public int getLayoutId() {
        return R.layout.view_simple_load_more;
    }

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

    public void setFailPromptText(String failPromptText) {
        this.failPromptText = failPromptText;
    }

    public void setNoMoreDataText(String noMoreDataText) {
        this.noMoreDataText = noMoreDataText;
    }

    @Override
    public void convert(BaseViewHolder holder) {
        // Defaults are written again on every bind, so a custom text that is later set empty or
        // null falls back to them, because empty custom texts are skipped below.
        holder.setText(R.id.loading_text, StringDecoder.decode(new byte[]{}, new byte[]{}));
        holder.setText(R.id.tv_fail_prompt, StringDecoder.decode(new byte[]{}, new byte[]{}));
        holder.setText(R.id.tv_no_more_data, StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (!TextUtils.isEmpty(this.noMoreDataText)) {
            holder.setText(R.id.tv_no_more_data, this.noMoreDataText);
        }
        if (!TextUtils.isEmpty(this.failPromptText)) {
            // The custom fail prompt gets a fixed decoded suffix appended.
            holder.setText(R.id.tv_fail_prompt, this.failPromptText + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        // Called last so the base class can switch which of the loading, fail and end views is
        // visible for the current load status.
        super.convert(holder);
    }
}
