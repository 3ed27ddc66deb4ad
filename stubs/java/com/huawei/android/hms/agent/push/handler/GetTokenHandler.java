/* Stand-in for Huawei HMS Agent's token callback (see HMSAgent). */
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {

    void onResult(int rst);
}
