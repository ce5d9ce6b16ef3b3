/*
 * Holds the state of one displayed web page: the first-opened url, the url used for jumping, the
 * url currently shown, the owning module mid, whether the page belongs to the hybrid modules, the
 * name of the back-key JS callback, and a header view model. The no-arg constructor is private, so
 * instances come from the create factories, the Parcel constructor, or the shared EMPTY. setTitle
 * writes into the header model instead of storing a title here.
 */
package com.brivenix.framework.hybrid.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 保存着加载着正在显示的web的Activity所对应的对象保存的信息
 */
public class WebPageInfo implements Parcelable {
	private static final String EMPTY_CONTENT = "";
    /**
     * One shared mutable instance; a setter called on it changes the object for every holder.
     */
    public static final WebPageInfo EMPTY = new WebPageInfo();
	private String urlFirstOpen = EMPTY_CONTENT;  // 第一次打开时的链接，不会改变
	private String urlForJump = EMPTY_CONTENT;  // 用于加载roottab和跳转的链接，不会改变
	private String urlShowing = EMPTY_CONTENT;  // 实时变化中的链接，webview中调用js方法获取到的url
	private String mid = EMPTY_CONTENT;  // 打开的网页所属的mid
    private boolean isPageOfModules = true; // 若是Hybrid包含的页面，为true；否则为false
    private HeadVVMContract.ViewModel mHeadModel;
	private String onBackCallback = EMPTY_CONTENT;  // 点击返回键回调的js函数名称，不会改变
    /**
     * No initializer, so it stays null unless create or setInitUrl supplies a value; create() with
     * no arguments passes "".
     */
    private String initUrl;

    private WebPageInfo() {
    }

    /**
     * Field order must match writeToParcel exactly; the header model comes last and is read with
     * its own class loader so the Parcelable type can be found.
     */
    protected WebPageInfo(Parcel in) {
        initUrl = in.readString();
        urlFirstOpen = in.readString();
        urlForJump = in.readString();
        urlShowing = in.readString();
        mid = in.readString();
        isPageOfModules = in.readByte() != 0;
        onBackCallback = in.readString();
        mHeadModel = in.readParcelable(HeadVVMContract.ViewModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(initUrl);
        dest.writeString(urlFirstOpen);
        dest.writeString(urlForJump);
        dest.writeString(urlShowing);
        dest.writeString(mid);
        dest.writeByte((byte) (isPageOfModules ? 1 : 0));
        dest.writeString(onBackCallback);
        dest.writeParcelable(mHeadModel, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WebPageInfo> CREATOR = new Creator<WebPageInfo>() {
        @Override
        public WebPageInfo createFromParcel(Parcel in) {
            return new WebPageInfo(in);
        }

        @Override
        public WebPageInfo[] newArray(int size) {
            return new WebPageInfo[size];
        }
    };

    /**
     * Empty mid and initUrl with no header model, so a later setTitle has no effect.
     */
    public static WebPageInfo create() {
        return create("", "", null);
    }

    public static WebPageInfo create(String mid, String initUrl) {
        return create(mid, initUrl, null);
    }

    /**
     * Only mid, initUrl and header model are set; the other urls and the callback stay "", and
     * isPageOfModules stays true.
     */
    public static WebPageInfo create(String mid, String initUrl, HeadVVMContract.ViewModel headModel) {
        WebPageInfo webPageInfo = new WebPageInfo();
        webPageInfo.mid = mid;
        webPageInfo.initUrl = initUrl;
        webPageInfo.mHeadModel = headModel;
        return webPageInfo;
    }

    /**
     * Sets the same flag as setIsAppPage.
     */
    public void setPageOfModules(boolean pageOfModules) {
        isPageOfModules = pageOfModules;
    }

    public HeadVVMContract.ViewModel getHeadModel() {
        return mHeadModel;
    }

    public void setHeadModel(HeadVVMContract.ViewModel headModel) {
        mHeadModel = headModel;
    }

    public String getUrlForJump() {
		return urlForJump;
	}

	public void setUrlForJump(String urlForJump) {
		this.urlForJump = urlForJump;
	}

	public String getUrlShowing() {
		return urlShowing;
	}

	public void setUrlShowing(String urlShowing) {
		this.urlShowing = urlShowing;
	}

	public String getUrlFirstOpen() {
		return urlFirstOpen;
	}

	public void setUrlFirstOpen(String urlFirstOpen) {
		this.urlFirstOpen = urlFirstOpen;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

    public boolean isPageOfModules() {
        return isPageOfModules;
    }

    /**
     * Writes isPageOfModules, the same field setPageOfModules writes.
     */
    public void setIsAppPage(boolean isPageOfModules) {
        this.isPageOfModules = isPageOfModules;
    }

    public String getOnBackCallback() {
		return onBackCallback;
	}

	public void setOnBackCallback(String onBackCallback) {
		this.onBackCallback = onBackCallback;
	}

	/**
	 * 设置与Header一同显示的标题
	 */
	public void setTitle(String title) {
        // With no header model the title is dropped.
        if (mHeadModel != null) {
            mHeadModel.setTitleText(title);
        }
	}

    public void setInitUrl(String url) {
        initUrl = url;
    }

    public String getInitUrl() {
        return initUrl;
    }
}
