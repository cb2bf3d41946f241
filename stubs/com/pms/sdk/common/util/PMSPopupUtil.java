/* Stand-in for the push SDK com.pms.sdk, which no registry serves: own code, written from the app's calls. */
package com.pms.sdk.common.util;

import java.io.Serializable;

/** The popup's listeners. */
public class PMSPopupUtil {
	public interface btnEventListener extends Serializable {
		void onClick();
	}

	public interface touchEventListener extends Serializable {
		void onTouch();
	}
}
