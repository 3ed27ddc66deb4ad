/* Stand-in for the statistics SDK's module data types (com.mivaro.statistics.agent.outenum), which no registry serves. */
package com.mivaro.statistics.agent.outenum;

public enum ModuleDataType {
    start, end
}
