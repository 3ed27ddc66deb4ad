package com.mivaro.reader.base.version.ui.update;

/**
 * 升级弹框标记: stands for an update dialog already shown by the update flow.
 */
final class VersionUpdateMarker {
}
