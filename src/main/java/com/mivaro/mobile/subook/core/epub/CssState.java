/*
 * Holds a mutable style-tracking state: a level that starts at 8, a list of tag names and a depth
 * that starts at 0. clone and copyState both return the field-by-field copy made by Object.clone,
 * so the copy and the original share the same tags list.
 */
package com.mivaro.mobile.subook.core.epub;

import java.util.ArrayList;
import java.util.List;

public final class CssState implements Cloneable{
	
	private int level;
	
	private List<String> tags = new ArrayList<String>();
	
	private int depth;
	
	@Override
    protected final Object clone()throws CloneNotSupportedException{  
        return copyState();  
    } 
	
	public CssState(){
		this.level = 8;
		this.depth = 0;
	}
	
	public final List<String> getTags() {
		return tags;
	}

	public final void setTags(List<String> tags) {
		this.tags = tags;
	}

	public final int getDepth() {
		return depth;
	}

	public final void setDepth(int depth) {
		this.depth = depth;
	}

	public final int getLevel() {
		return level;
	}

	public final void setLevel(int level) {
		this.level = level;
	}

	protected final CssState copyState(){
		try{    
            return (CssState) super.clone();  
        }catch (CloneNotSupportedException e){  
            throw new RuntimeException(e);  //不可能抛出的异常
        } 
	}
}
