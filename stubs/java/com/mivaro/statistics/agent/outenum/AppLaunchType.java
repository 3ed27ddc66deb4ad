/* Stand-in for the statistics SDK's launch types (com.mivaro.statistics.agent.outenum), which no registry serves. */
package com.mivaro.statistics.agent.outenum;

public enum AppLaunchType {
    icon, push, other
}
