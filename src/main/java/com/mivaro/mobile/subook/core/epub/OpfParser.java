/*
 * Reads an OPF package document into an EpubManifest: Dublin Core metadata, a map from manifest
 * item ids to hrefs, the spine order of chapters, the TOC path and the cover.
 */
package com.mivaro.mobile.subook.core.epub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public final class OpfParser
{
  public static EpubManifest parse(String content)
  {
    EpubManifest opfFile = new EpubManifest();
    Document doc = Jsoup.parse(content);
    // A document without a metadata, manifest or spine element makes first() return null, and the
    // next call on it throws NullPointerException.
    Element metadataElement = doc.getElementsByTag("metadata").first();
    Iterator metadataIterator = metadataElement.children().iterator();
    // Later duplicates of a metadata tag overwrite earlier ones, and other tags are ignored.
    while (metadataIterator.hasNext())
      {
	Element metadata = (Element) metadataIterator.next();
	String nodeName = metadata.tagName();
	if ("dc:title".equalsIgnoreCase(nodeName))
	  {
	    opfFile.setTitle(metadata.text());
	  } else if ("dc:creator".equalsIgnoreCase(nodeName))
	  {
	    opfFile.setAuthor(metadata.text());
	  } else if ("dc:language".equalsIgnoreCase(nodeName))
	  {
	    opfFile.setLanguage(metadata.text());
	  } else if ("dc:publisher".equalsIgnoreCase(nodeName))
	  {
	    opfFile.setPublisher(metadata.text());
	  } else if ("dc:date".equalsIgnoreCase(nodeName))
	  {
	    opfFile.setDate(metadata.text());
	  }
      }
    Map manifestItems = new HashMap();
    Element manifest = doc.getElementsByTag("manifest").first();
    List coverCandidates = new ArrayList();
    Iterator manifestIterator = manifest.children().iterator();
    while (manifestIterator.hasNext())
      {
	Element manifestNode = (Element) manifestIterator.next();
	if ("item".equalsIgnoreCase(manifestNode.tagName()))
	  {
	    String itemId = manifestNode.attr("id");
	    String mediaType = manifestNode.attr("media-type");
	    // Only a JPEG item with one of these ids becomes the cover. It is stored under the key
	    // "cover" instead of its own id, so a spine itemref to that id is dropped.
	    if (("cover-image".equalsIgnoreCase(itemId) || "cover".equalsIgnoreCase(itemId) || "cover.jpg".equalsIgnoreCase(itemId)
	    		|| "image_FM".equalsIgnoreCase(itemId)
	    		|| "images_FM".equalsIgnoreCase(itemId)
	    		|| "fm".equalsIgnoreCase(itemId)
	    		|| "FM".equalsIgnoreCase(itemId)
	    		|| "frontcover".equalsIgnoreCase(itemId)
	    		|| "afrontcover".equalsIgnoreCase(itemId)
	    		|| "cover-images".equalsIgnoreCase(itemId))
	        && ("image/jpeg".equals(mediaType)))
	      {
	        manifestItems.put("cover", manifestNode.attr("href"));
	      }
	    else
	      if ((itemId.contains("cover")) && ("image/jpeg".equals(mediaType)))
	      {
	        coverCandidates.add(manifestNode.attr("href"));
	      }
	      else
	        manifestItems.put(itemId, manifestNode.attr("href"));
	  }
      }
    Element spine = doc.getElementsByTag("spine").first();
    for (Element spineNode : spine.children())
      if (("itemref".equalsIgnoreCase(spineNode.tagName())) && (manifestItems.get(spineNode.attr("idref")) != null))
      {
	NavPoint navPoint = new NavPoint();
	navPoint.setSrc((String)manifestItems.get(spineNode.attr("idref")));
	opfFile.getChapters().add(navPoint);
      }
    // Either value is null when the toc id or a cover item is absent.
    opfFile.setTocPath((String)manifestItems.get(spine.attr("toc")));
    opfFile.setCover((String)manifestItems.get("cover"));
    opfFile.setCoverCandidates(coverCandidates);
    return opfFile;
  }
}
