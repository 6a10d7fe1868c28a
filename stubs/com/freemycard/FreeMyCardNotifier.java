// Stand-in for the FreeMyCard reward service's callback.
package com.freemycard;

public interface FreeMyCardNotifier {
	void connectSuccess();

	void connectFailure();
}
