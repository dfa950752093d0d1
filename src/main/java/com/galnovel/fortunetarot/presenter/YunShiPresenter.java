/*
 * Requests the YunShi data for the id held in xingZuoId (default "0") and shows it, or an error or
 * no-content view, in the YunShiView passed to the constructor. Set xingZuoId first, then call
 * startRequestByCode with RequestCode.REQUEST_YUNSHI; any other code sends nothing.
 */
package com.galnovel.fortunetarot.presenter;

import com.galnovel.fortunetarot.entity.YunShiEntity;
import com.galnovel.fortunetarot.http.ResponseHandler;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.http.request.YunShiRequest;
import com.galnovel.fortunetarot.http.response.Response;
import com.galnovel.fortunetarot.view.YunShiView;

public class YunShiPresenter extends BasePresenter {

	private int currentCode = 0;
	private YunShiView mYunShiView;
	private YunShiRequest mYunShiRequest;
	private String xingZuoId = "0";

	private ResponseHandler mResponseHandler = null;

	public void setmResponseHandler(ResponseHandler mResponseHandler) {
		this.mResponseHandler = mResponseHandler;
	}

	public String getXingZuoId() {
		return xingZuoId;
	}

	public void setXingZuoId(String xingZuoId) {
		this.xingZuoId = xingZuoId;
	}

	public YunShiPresenter(YunShiView yunshiview) {
		super(yunshiview);
		mYunShiView = yunshiview;
		tags = new int[] { RequestCode.REQUEST_YUNSHI };
		mYunShiRequest = new YunShiRequest();
	}

	@Override
	public void startRequestByCode(int httpCode) {
		currentCode = httpCode;

		if (httpCode == RequestCode.REQUEST_YUNSHI) {

			subscribe(
					tags[0],
					mYunShiRequest.getYunShi(xingZuoId).subscribe(
							new BasePresenter.ResponseFilter(), errorAction));
		}
	}

	@Override
	public void finishRequest() {
		cancelByTag(currentCode);
	}

	@Override
	void appError() {

		// mYunShiView is the constructor's argument and is used here without a null check, so the
		// presenter needs a non-null view.
		mYunShiView.showErrorView();

		if (mResponseHandler != null) {
			mResponseHandler.fail();
		}
	}

	@Override
	void success(Response data) {

		YunShiEntity mEntity = null;

		// A non-null payload shows the data and a null payload shows the no-content view. In both
		// cases mResponseHandler, if set, then gets resultinfo.
		if (data.getInfos() != null) {
			mEntity = (YunShiEntity) data.getInfos();
			mYunShiView.showYunshiData(mEntity);
		} else {
			mYunShiView.showNoContentView();
		}

		if (mResponseHandler != null) {
			mResponseHandler.success(data.getResultinfo());
		}

	}

}
