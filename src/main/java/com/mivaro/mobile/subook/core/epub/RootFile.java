/*
 * Holds a container.xml rootfile's full-path and media-type; EpubParser reads the full path to
 * find the OPF entry.
 */
package com.mivaro.mobile.subook.core.epub;

public final class RootFile
{
  private String fullPath;
  private String mediaType;

  public final String getFullPath()
  {
    return this.fullPath;
  }

  public final void setFullPath(String fullPath) {
    this.fullPath = fullPath;
  }

  public final void setMediaType(String mediaType) {
    this.mediaType = mediaType;
  }
}
