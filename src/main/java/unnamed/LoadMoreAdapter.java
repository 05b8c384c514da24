/*
 * Provides a load-more footer with its own layout and view ids. The setters store custom texts,
 * and convert applies them over the base binding when they are set.
 */
package unnamed;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.syvetor.syhsdk.R;

public class LoadMoreAdapter extends SimpleLoadMoreView2 {
	private String noMoreDataText2;
	private String failText;

	@Override
	public int getLayoutId() {
		return R.layout.syh_content_cpu_view_simple_load_more2;
	}

	@Override
	public void setNoMoreDataText(String noMoreDataText) {
		this.noMoreDataText2 = noMoreDataText;
	}

	@Override
	public void setFailPromptText(String failText) {
		this.failText = failText;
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

	/**
	 * The base convert runs first. A null or empty text leaves the layout's default in place, and
	 * the failure text gets a decoded suffix appended.
	 */
	@Override
	public void convert(BaseViewHolder helper) {
		super.convert(helper);
		if (!TextUtils.isEmpty(noMoreDataText2)) {
			helper.setText(R.id.tv_no_more_data, noMoreDataText2);
		}
		if (!TextUtils.isEmpty(failText)) {
			helper.setText(R.id.tv_fail_prompt, failText + StringDecoder.decode(
					new byte[]{}, new byte[]{}
			));
		}
	}
}
