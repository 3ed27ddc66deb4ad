/*
 * Wraps a list of HomeModel entries; getData returns the held list, which is null until something
 * sets it.
 */
package com.mivaro.reader.home.bookstore.model;

import java.io.Serializable;
import java.util.List;

/** 
* @Description:  首页数据
*/
public class ItemListResponse implements Serializable {

   List<HomeModel> data;

public final List<HomeModel> getData() {
    return data;
}
}
