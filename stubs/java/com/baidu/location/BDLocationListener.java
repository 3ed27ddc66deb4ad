/* Stand-in for the Baidu location SDK's listener (the SDK is not served by Maven Central): the member the app implements. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
