/* Stand-in for the Baidu game SDK's settings (see BDGameSDK): only the orientation is used. */
package com.baidu.gamesdk;

public class BDGameSDKSetting {
	public enum Domain { RELEASE }

	public enum Orientation { LANDSCAPE, PORTRAIT }

	private Orientation mOrientation = Orientation.PORTRAIT;

	public void setAppID(int appID) {
	}

	public void setAppKey(String appKey) {
	}

	public void setDomain(Domain domain) {
	}

	public void setOrientation(Orientation orientation) {
		mOrientation = orientation;
	}

	public Orientation getOrientation() {
		return mOrientation;
	}
}
