/*
 * Keeps a static table from CSS selector text to property maps and turns it into drawing settings.
 * loadStyles fills the table from parsed rules. buildSelectors turns an element's tag and class
 * attribute into the keys to look up. createPaint walks those keys in order to build a text paint,
 * and applyStyle reads box properties into a border object. Every caller shares the table, so
 * loadStyles has to run before any lookup; clearStyles empties it. Lengths are scaled from
 * ReaderLayout values, with pageWidth used as the size of one em.
 */
package com.mivaro.mobile.subook.core.epub;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.css.parser.CssDeclaration;
import com.css.parser.CssRule;
import com.css.parser.CssSelector;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.subook.SNApplication;
import com.mivaro.mobile.subook.data.ReaderLayout;
import com.mivaro.mobile.subook.util.DeviceUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 根据css标签属性，解析对应的样式
 */
public final class CssStyle {

	/**
	 * Maps selector text, e.g. "p.note", to that selector's property-to-value map, e.g. {"color"
	 * -> "red"}.
	 */
	static HashMap<String, HashMap<String, String>> styleMap = new HashMap<String, HashMap<String, String>>();
	public static void clearStyles() {
		if(styleMap!=null){
			styleMap.clear();
			styleMap = null;
			// A fresh empty map takes the old one's place, so lookups find nothing until
			// loadStyles runs again.
			styleMap = new HashMap<String, HashMap<String, String>>();
		}
	}
	
	public CssStyle() {
	}
	
	/**
	 * Rebuilds the table from the given rules, and every selector of a rule gets its own map
	 * holding all of that rule's declarations. A selector that appears again in a later rule
	 * replaces the earlier map as a whole instead of merging with it. Within one rule, a repeated
	 * property keeps its last value.
	 */
	public static void loadStyles(List<CssRule> styles) {
		if(styleMap!=null){
			styleMap.clear();
		}
		for (int i=0; i<styles.size(); i++) {
			List<CssSelector> selectors = styles.get(i).getSelectors();
			for (int j = 0; j < selectors.size(); j++) {
				
				List<CssDeclaration> declarations = styles.get(i).getDeclarations();
				HashMap<String, String> itemGroups=new HashMap<String, String>();
				for (int k = 0; k < declarations.size(); k++) {
					CssDeclaration declaration = declarations.get(k);
					itemGroups.put(declaration.getProperty(), declaration.getValue());
				}
				styleMap.put(selectors.get(j).toString(), itemGroups);
			}
		}
	}
	
	/**
	 * 解析tag标签的css样式
	 */
	public static List<String> buildSelectors(List<String> styleIds, String style, String tagname) {
		// Appends keys to styleIds and returns that same list. Without a class attribute only the
		// tag is added, plus ".sup" or ".sub" for those two tags, so "sup" gives [sup, .sup].
		if (TextUtils.isEmpty(style)) {
			// fix up SUP/SUB tags
			if ("sup".equalsIgnoreCase(tagname) || "sub".equalsIgnoreCase(tagname)) {
				styleIds.add(tagname);
				styleIds.add("."+tagname);
			} else
				styleIds.add(tagname);

			return styleIds;
		}

		// Each space-separated class is handled on its own. For the listed tags, the tag, the
		// class and tag.class are added for each class, so "p" with "note big" gives p, .note,
		// p.note, p, .big, p.big. sup and sub add the tag and the class, and any other tag adds
		// only the class, e.g. "em" with "x" gives just .x.
		String[] list = style.split(" ");
		for (String aList : list) {
			if ("h1".equalsIgnoreCase(tagname) || "h2".equalsIgnoreCase(tagname)
					|| "h3".equalsIgnoreCase(tagname) || "h4".equalsIgnoreCase(tagname)
					|| "h5".equalsIgnoreCase(tagname) || "h6".equalsIgnoreCase(tagname)
					|| "span".equalsIgnoreCase(tagname) || "p".equalsIgnoreCase(tagname)
					|| "a".equalsIgnoreCase(tagname) || "ul".equalsIgnoreCase(tagname)
					|| "div".equalsIgnoreCase(tagname)) {
				styleIds.add(tagname);
				styleIds.add("."+aList);
				styleIds.add(tagname + "." + aList);
			} else {
				// fix up SUP/SUB tags
				if ("sup".equalsIgnoreCase(tagname) || "sub".equalsIgnoreCase(tagname)) {
					styleIds.add(tagname);
					styleIds.add("."+aList);
				} else
					styleIds.add("."+aList);
			}
		}
		return styleIds;
	}
	
	/**
	 * 创建paint
	 *
	 * @return paint
	 */
	public static SNEPaint createPaint(List<String> selectorIds) {
		// Starts from defaults: left alignment, a text size of one pageWidth and black. Each
		// matched selector then writes over what earlier ones set, so later keys in selectorIds
		// take precedence.
		SNEPaint paint = new SNEPaint();
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTextSize(ReaderLayout.pageWidth);
		paint.setColor(Color.BLACK);// 设置默认颜色

		// These flags record whether any selector set a font family, a line height or a top
		// margin. The defaults after the loop are applied only while they stay false.
		boolean hasFontFamily = false;
		boolean hasLineHeight = false;
		boolean hasMargins = false;
		for (String id : selectorIds) {
			// Keys missing from the table are skipped, apart from the built-in sup/sub and i/b
			// handling further down.
			HashMap<String, String> map = styleMap.get(id);
			if (map != null) {
				// set up color
				String value = map.get("color");
				if (value != null) {
					value.trim();
					paint.setColor(parseColor(value));
				}

				value = map.get("font-size");
				if (value != null) {
					value.trim();
					paint.setTextSize(parseFontSize(value));
				}
				value = map.get("text-align");
				if (value != null) {
					value.trim();
					// Alignment codes are 0 for left, 1 for center and 2 for right; any other
					// value falls back to 0.
					int alignment = 0;
					if("center".equalsIgnoreCase(value)){
						alignment = 1;
					}else if("right".equalsIgnoreCase(value)){
						alignment = 2;
					}else if("left".equalsIgnoreCase(value)){
						alignment = 0;
					}
					paint.setTextAlignment(alignment);
				}
				value = map.get("text-indent");
				if (value != null) {
					value.trim();
					paint.setTextIndent(parseTextIndent(value));
				}
				value = map.get("font-weight");
				if (value != null) {
					value.trim();
					// Only the exact keyword bold turns on fake bold, so numeric weights such as
					// 700 have no effect, and no later selector turns it off.
					boolean isBold = "bold".equalsIgnoreCase(map.get("font-weight"));
					if (isBold)
						paint.setFakeBoldText(true);
				}
				value = map.get("background");
				if (value != null) {
					value.trim();
					// The background value goes to setTextStyle as a colour; text that is not a
					// colour becomes black through parseColor.
					paint.setTextStyle(parseColor(value));
				}
				value = map.get("text-decoration");
				if (value != null) {
					value.trim();

					// Only a single keyword matches, so "underline overline" sets nothing.
					if ("overline".equalsIgnoreCase(value))
						paint.setOverline();
					else if ("underline".equalsIgnoreCase(value))
						paint.setUnderline();
					else if ("line-through".equalsIgnoreCase(value))
						paint.setStrikeThrough();
				}
				value = map.get("margin-left");
				if (value != null) {
					value.trim();
					paint.setMarginLeft(parseMarginPx(value));
				}

				value = map.get("margin-top");
				if (value != null) {
					value.trim();
					paint.setMarginTop(parseMarginPx(value));
					// Of the single-side margins, only margin-top counts as an explicit margin;
					// margin-left or margin-bottom alone still lets the default top margin apply
					// after the loop.
					hasMargins = true;
				}
				
				value = map.get("margin-bottom");
				if (value != null) {
					value.trim();
					paint.setMarginBottom(parseMarginPx(value));
				}
				
				value = map.get("margin");
				String value2 = map.get("border");
				// The margin shorthand is read only when the same selector has no border. Only its
				// 2-part form (top, bottom) and 4-part form (top, right, bottom, left) are used; 1
				// or 3 parts change nothing.
				if (value != null&& value2==null){
					value.trim();
					// handle the 1-4 values shortcut
					String[] info = value.split(" ");
					if (info != null && info.length > 0) {
						if (info.length == 2) {
							paint.setMarginTop(parseMarginPx(info[0]));
							paint.setMarginBottom(parseMarginPx(info[1]));
							hasMargins = true;
						} else if (info.length == 4) {
							paint.setMarginTop(parseMarginPx(info[0]));
							paint.setMarginRight(parseMarginPx(info[1]));
							paint.setMarginBottom(parseMarginPx(info[2]));
							paint.setMarginLeft(parseMarginPx(info[3]));
							hasMargins = true;
						}
					}
				}

				value = map.get("line-height");
				if (value != null) {
					value.trim();
					// Only percentages change the scale, e.g. "150%" gives 1.5; other forms give
					// 1.
					paint.setLineHeightScale(parseLineHeight(value));
					hasLineHeight = true;
				}

				value = map.get("font-family");
				if (value != null) {
					// The raw family text goes to the application's font lookup, and any value
					// that mentions monospace also switches the paint to monospace.
					SNApplication.applyFont(paint, value);
					if (value.contains("monospace")) {
						paint.setMonospace();
					}
					hasFontFamily = true;
				}

				value = map.get("page-break-before");
				// Page breaks are set only for the exact value always.
				if ("always".equals(value)){
					paint.setPageBreakBefore();
				}
				value = map.get("page-break-after");
				if ("always".equals(value)){
					paint.setPageBreakAfter();
				}
				//上标下标
				value=map.get("vertical-align");
				if (value!=null){
					if (value.equals("super")){
						// Code 2 means super and 4 means sub. alignTag holds the position of the
						// first occurrence of this key in selectorIds.
						paint.setVerticalAlign(2);
						paint.alignTag = selectorIds.indexOf(id);
					}else if (value.equals("sub")){
						paint.setVerticalAlign(4);
						paint.alignTag = selectorIds.indexOf(id);
					}
				}
				//倾斜
				value=map.get("font-style");
				if (value!=null){
					if (value.equals("italic"))
						paint.setTextSkewX(-0.25f);
				}	
				//float 
				value=map.get("float");
				// width and height are read only when float is present. Both go through parseEm,
				// so "50%" becomes 0.5 and other units become 0.
				if (value!=null){
					if (value.equals("left")){
						// Float mode 2 is left and 3 is right; other float values keep the mode
						// unchanged but still lead to width and height being read.
						paint.setFloatMode(2);
					}
					else if (value.equals("right"))
						paint.setFloatMode(3);
					
					value=map.get("width");
					if (value != null) {
						paint.setWidthScale(parseEm(value));
					}
					
					value=map.get("height");
					if (value != null) {
						paint.setHeightScale(parseEm(value));
					}
				}
				value=map.get("padding");
				if (value != null) {
					value.trim();
					// handle the 1-4 values shortcut
					String[] info = value.split(" ");
					if (info != null && info.length > 0) {
						if (info.length == 2) {
							paint.setPaddingRight(parseWidthPx(info[0]));
							paint.setPaddingLeft(parseWidthPx(info[1]));
							paint.setPaddingBottom(0);
							paint.setPaddingTop(0);
						} else if (info.length == 4) {
							paint.setPaddingRight(parseWidthPx(info[0]));
							paint.setPaddingBottom(parsePaddingPx(info[1]));
							paint.setPaddingLeft(parseWidthPx(info[2]));
							paint.setPaddingTop(parsePaddingPx(info[3]));
						} else if (info.length == 1) {
							paint.setPaddingRight(parseWidthPx(info[0]));
							paint.setPaddingLeft(parseWidthPx(info[0]));
							paint.setPaddingBottom(parsePaddingPx(info[0]));
							paint.setPaddingTop(parsePaddingPx(info[0]));
						}
					}
				}
			}else{
				// A sup or sub tag with no rule of its own gets half size (0.5 × pageWidth) and
				// the matching vertical align code.
				if (id.equals("sup")){
					paint.setTextSize(parseFontSize("0.5em"));
					paint.setVerticalAlign(2);
					paint.alignTag = selectorIds.indexOf(id);
				}else if (id.equals("sub")){
					paint.setTextSize(parseFontSize("0.5em"));
					paint.setVerticalAlign(4);
					paint.alignTag = selectorIds.indexOf(id);
				}
			}
			// The i and b tags apply italic skew and fake bold whether or not the table has rules
			// for them.
			if(id.equals("i")){
				paint.setTextSkewX(-0.25f);
			}else if(id.equals("b")) {
				paint.setFakeBoldText(true);
			}
		}

		if (!hasMargins) {
			// Without an explicit top margin the text gets 0.809 em, i.e. 0.809 × pageWidth pixels
			// truncated to int.
			paint.setMarginTop(parseMarginPx("0.809em"));
		}

		if (!hasLineHeight) {
			// The default line height is 1.618 divided by the reader's spacing scale, e.g. a scale
			// of 1.25 gives about 1.29.
			paint.setLineHeightScale(1.618f / ReaderLayout.lineSpacingScale);
		}
		if (!hasFontFamily) {
			// An empty family name is passed when no selector named a font.
			SNApplication.applyFont(paint, "");
		}

		return paint;
	}
	
	/**
     * Set attributes for the given box style
     */
    public static SNEBorder applyStyle(String style, SNEBorder bb) {
        // Looks up one selector key and, for each box group it finds, ORs a bit into the
        // decoration flags and fills the border object: bit 0 for border, bit 1 for border-style,
        // bit 2 for background-color and bit 3 for a background-image other than none. Bits
        // already set stay set, and an unknown key returns bb unchanged.
        HashMap<String, String> map = styleMap.get(style);
        if (map != null) {
            String value = map.get("border");
            if (value != null) {
            	bb.setDecorationFlags(bb.getDecorationFlags()|1<<0);
                bb = applyBorder(map,bb);
            }

            value = map.get("border-style");
            if (value != null) {
            	bb.setDecorationFlags(bb.getDecorationFlags()|1<<1);
                bb = applyBorderStyle(map,bb);
            }

            value = map.get("background-color");
            if (value != null) {
            	bb.setDecorationFlags(bb.getDecorationFlags()|1<<2);
                bb = applyBackground(map,bb);
            }

            value = map.get("background-image");
            if (value != null && !"none".equalsIgnoreCase(value.trim())) {
            	bb.setDecorationFlags(bb.getDecorationFlags()|1<<3);
                bb = applyBackgroundImage(map,bb);
            }
            
            // The background shorthand sets bit 2 only when its whole value parses as a colour.
            value = map.get("background");
            if (value != null) {
            	bb = applyBackgroundHead(map,bb);
            }
        }
        return bb;
    }
    
    /**
     * 解析css中字体颜色属性
     */
    private static int parseColor(String color) {
		// Color.parseColor accepts hex forms such as #RRGGBB and a set of colour names; anything
		// else, such as rgb(...), and a null value yield black.
		if (color != null) {
			try {
				return Color.parseColor(color);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return Color.BLACK;
	}
    
	/**
     * 解析css文件中定义的字号属性
     * 进而影响到paint属性
     */
    private static float parseFontSize(String fontSize) {
    	// Scales against pageWidth as one em: "1.5em" gives 1.5 × pageWidth and "80%" gives 0.8 ×
    	// pageWidth. Other units such as px skip to the keyword table, and unmatched or
    	// unparseable text returns pageWidth itself.
    	if (fontSize != null) {
    		try {
    			// 如果这个字号包含em属性
        		if (fontSize.contains("em")) {
        			String sizeStr = fontSize.replace("em", "");
        			float size = Float.parseFloat(sizeStr);
        			return ReaderLayout.pageWidth * size;
        		} else if (fontSize.contains("%")) {
        			String sizeStr = fontSize.replace("%", "");
        			float size = Float.parseFloat(sizeStr);
        			return (size / 100 * ReaderLayout.pageWidth);
        		}
			} catch (NumberFormatException e) {
				SuningLog.e(e.getMessage());
			}
			// Keywords map to fixed multiples of pageWidth, from 0.4 for xx-small up to 1.6 for
			// xx-large.
			if (fontSize.equals("xx-small")) {
				return ReaderLayout.pageWidth * 0.4f;
			} else if (fontSize.equals("x-small")) {
				return ReaderLayout.pageWidth * 0.6f;
			} else if (fontSize.equals("small")) {
				return ReaderLayout.pageWidth * 0.8f;
			} else if (fontSize.equals("medium")) {
				return ReaderLayout.pageWidth;
			} else if (fontSize.equals("large")) {
				return ReaderLayout.pageWidth * 1.2f;
			} else if (fontSize.equals("x-large")) {
				return ReaderLayout.pageWidth * 1.4f;
			} else if (fontSize.equals("xx-large")) {
				return ReaderLayout.pageWidth * 1.6f;
			} else if (fontSize.equals("larger")) {
				return ReaderLayout.pageWidth * 1.1f;
			} else if (fontSize.equals("smaller")) {
				return ReaderLayout.pageWidth * 0.9f;
			}
		}
		return ReaderLayout.pageWidth;
    }
    
    private static int parseTextIndent(String indent) {
    	try {
    		// An em value scales by pageWidth, e.g. "2em" gives 2 × pageWidth truncated to int. A
    		// px value must be a whole number, so "1.5px" fails the parse; that case, like any
    		// other unit, gives 0.
    		if (indent.contains("em")) {
    			indent = indent.replace("em", "");
    			float inde = Float.parseFloat(indent);
    			return (int) (ReaderLayout.pageWidth * inde);
    		} else if (indent.contains("px")) {
    			indent = indent.replace("px", "");
    			int inde = Integer.parseInt(indent);
    			return inde;
    		}
		} catch (NumberFormatException e) {
			SuningLog.e(e.getMessage());
		}
		return 0;
    }
    
    private static int parseMarginPx(String px) {
    	try {
    		// Only em and pt are converted. A pt value is divided by the device point scale and
    		// multiplied by pageWidth, so 12pt with a scale of 12 gives one pageWidth. px, %, bare
    		// numbers and unparseable text give 0.
    		if (px.contains("em")) {
    			px = px.replace("em", "");
    			float inde = Float.parseFloat(px);
    			return (int) (ReaderLayout.pageWidth * inde);
    		} else if (px.contains("pt")) {
    			px = px.replace("pt", "");
    			float inde = Float.parseFloat(px);
    			int px1 = (int) (inde/DeviceUtil.getPointScale()*ReaderLayout.pageWidth);
    			return px1;
    		}
		} catch (NumberFormatException e) {
			SuningLog.e(e.getMessage());
		}
		return 0;
    }
	private static int parsePaddingPx(String px) {
		try {
			// Converts like parseMarginPx and also handles percentages of
			// ReaderLayout.contentWidth, e.g. 10% of a contentWidth of 600 gives 60.
			if (px.contains("em")) {
				px = px.replace("em", "");
				float inde = Float.parseFloat(px);
				return (int) (ReaderLayout.pageWidth * inde);
			} else if (px.contains("pt")) {
				px = px.replace("pt", "");
				float inde = Float.parseFloat(px);
				int px1 = (int) (inde/DeviceUtil.getPointScale()*ReaderLayout.pageWidth);
				return px1;
			} else if (px.contains("%")) {
				px = px.replace("%", "");
				float inde = Float.parseFloat(px);
				int intde;
				intde = (int) (inde / 100 * ReaderLayout.contentWidth);
				return intde;
			}
		}catch (NumberFormatException e){
			SuningLog.e(e.getMessage());
		}
		return 0;
	}


	private static int parseWidthPx(String px) {
		try {
			// Converts like parsePaddingPx, except that percentages are taken of
			// ReaderLayout.contentHeight, e.g. 10% of 1000 gives 100.
			if (px.contains("em")) {
				px = px.replace("em", "");
				float inde = Float.parseFloat(px);
				return (int) (ReaderLayout.pageWidth * inde);
			} else if (px.contains("pt")) {
				px = px.replace("pt", "");
				float inde = Float.parseFloat(px);
				int px1 = (int) (inde/DeviceUtil.getPointScale()*ReaderLayout.pageWidth);
				return px1;
			} else if (px.contains("%")) {
				px = px.replace("%", "");
				float inde = Float.parseFloat(px);
				int intde;
				intde = (int) (inde / 100 * ReaderLayout.contentHeight);
				return intde;
			}
		}catch (NumberFormatException e){
			SuningLog.e(e.getMessage());
		}
		return 0;
	}

	private static float parseLineHeight(String height) {
        // Only percentages are understood: "150%" returns 1.5. Unitless, em and px values, as well
        // as parse failures, return 1.
        if (height.contains("%")) {
        	try {
        		height = height.replace("%", "");
    			float h = Float.parseFloat(height);
    			return h / 100;
			} catch (NumberFormatException e) {
				SuningLog.e(e.getMessage());
			}
        }
        return 1f;
    }
	
	private static SNEBorder applyBorder(HashMap<String, String> map,SNEBorder bb){
		if (map != null) {
            String value = map.get("border");
            if (value != null) {
                value.trim();
                String[] info = value.split(" ");
                // Only the three-part form width style colour is read, e.g. "1px solid #000". A
                // width that won't parse after px is dropped becomes 2, and other part counts
                // leave the border fields as they were.
                if (info.length == 3) {
				try {
                	bb.setBorderWidth(Float.parseFloat(info[0].replace("px", "")));
                    
				} catch (NumberFormatException e) {
					SuningLog.e(e.getMessage());
					bb.setBorderWidth(2);
				}
                    bb.setBorderStyle(info[1]);
                    bb.setColor(info[2]);
                }
             }
			value = map.get("margin");
			if (value != null) {
				value.trim();
				String[] info = value.split(" ");
				// A four-part margin is stored as right, top, bottom and left. Parts 0 and 2 go
				// through parseWidthPx and parts 1 and 3 through parsePaddingPx.
				if (info.length == 4) {
					bb.setMarginRight(parseWidthPx(info[0]));
					bb.setMarginTop(parsePaddingPx(info[1]));
					bb.setMarginBottom(parseWidthPx(info[2]));
					bb.setMarginLeft(parsePaddingPx(info[3]));
				}
			}

			value = map.get("padding");
			if (value != null) {
				value.trim();
				String[] info = value.split(" ");
				if (info.length == 4) {
					bb.setPaddingRight(parseWidthPx(info[0]));
					bb.setPaddingTop(parsePaddingPx(info[1]));
					bb.setPaddingBottom(parseWidthPx(info[2]));
					bb.setMarginLeft(parsePaddingPx(info[3]));
				}
			}
			value = map.get("border-radius");
			if (value != null) {
				value.trim();
				bb.setPaddingLeft(parseFontSize(value));
			}
        }
        return bb;
	}
	
	private static SNEBorder applyBorderStyle(HashMap<String, String> map,SNEBorder bb){
		if (map != null) {
			String value = map.get("border-style");
                if (value != null) {
                    value.trim();
                    // handle the 1-4 values shortcut
                    String[] info = value.split(" ");
                    // Per-side styles are taken only from a four-part value; fewer parts leave
                    // them unchanged.
                    if (info.length == 4)
                        bb.setBorderStyles(info);
                }

            value = map.get("border-width");
            if (value != null) {
                value.trim();
                // handle the 1-4 values shortcut
                String[] info = value.split(" ");
                // The four width slots are filled by position, so "2px 3px" gives [2, 3, 0, 0],
                // and a part that won't parse becomes 1.
                float[] wi=new float[4];
                
                    for (int i = 0; i < info.length; i++) {
                    	try {
                    		wi[i] = Float.parseFloat((info[i].replace("px", "")));
    					} catch (NumberFormatException e) {
    						SuningLog.e(e.getMessage());
    						wi[i] = 1;
    					}
    				}
                    	bb.setBorderWidths(wi);
            }

            value = map.get("padding");

            // Corner radii go through parseFontSize, so "0.5em" becomes 0.5 × pageWidth and a px
            // value resolves to pageWidth.
            value = map.get("border-top-left-radius");
            if (value != null) {
                value.trim();
                bb.setRadiusTopLeft(parseFontSize(value));
            }
            value = map.get("border-top-right-radius");
            if (value != null) {
                value.trim();
                bb.setRadiusTopRight(parseFontSize(value));
            }
            value = map.get("border-bottom-left-radius");
            if (value != null) {
                value.trim();
                bb.setRadiusBottomLeft(parseFontSize(value));
            }
            value = map.get("border-bottom-right-radius");
            if (value != null) {
                value.trim();
                bb.setRadiusBottomRight(parseFontSize(value));
            }
            value = map.get("border-color");
            if (value != null) {
                value.trim();
                String[] info = value.split(" ");
                
                // The split colour parts are passed on however many there are.
                bb.setBorderColors(info);

            }
          }
          return bb;
	}
	
	private static SNEBorder applyBackground(HashMap<String, String> map,SNEBorder bb){
		if (map != null) {
            String value = map.get("background-color");
            if (value != null) {
                value.trim();
                // The colour is stored as raw text and is not parsed here.
                bb.setBackgroundColor(value);
            }

            value = map.get("border-radius");
            if (value != null) {
                value.trim();
                bb.setRadius(parseFontSize(value));
            }

            value = map.get("padding");
            if (value != null) {
                value.trim();
                // handle the 1-4 values shortcut
                String[] info = value.split(" ");
                // Only one, two or four parts are used; three parts leave the box unchanged.
                if (info.length == 2) {
                    bb.setPaddingRight(parseWidthPx(info[0]));
                    bb.setPaddingBottom(parseWidthPx(info[1]));
                    bb.setPaddingTop(0);
                    bb.setMarginLeft(0);
                } else if (info.length == 4) {
                    bb.setPaddingRight(parseWidthPx(info[0]));
                    bb.setPaddingTop(parsePaddingPx(info[1]));
                    bb.setPaddingBottom(parseWidthPx(info[2]));
                    bb.setMarginLeft(parsePaddingPx(info[3]));
                } else if (info.length == 1) {
                    bb.setPaddingRight(parseWidthPx(info[0]));
                    bb.setPaddingBottom(parseWidthPx(info[0]));
                    bb.setPaddingTop(parsePaddingPx(info[0]));
                    bb.setMarginLeft(parsePaddingPx(info[0]));
                }
            }
        }
		return bb;
	}
	
	private static SNEBorder applyBackgroundImage(HashMap<String, String> map,SNEBorder bb){
		if (map != null) {
            String value = map.get("background-repeat");
            if (value != null) {
                value.trim();
                bb.setBackgroundRepeat(value);
            }
            
            value = map.get("background-image");
            if (value != null) {
                value.trim();
                // substring(3) drops a leading "url", then the parentheses are removed, e.g.
                // "url(Images/A.png)" gives "Images/A.png".
                bb.setBackgroundPosition(value.substring(3).replace("(", "").replace(")", ""));
            }
            
            value = map.get("background-size");
            if (value != null) {
                value.trim();
                // The size value is split on spaces into its separate parts.
                bb.setBackgroundSize(value.split(" "));
            }
        }
		return bb;
	}
	
	private static SNEBorder applyBackgroundHead(HashMap<String, String> map,SNEBorder bb){
		
		if (map != null) {
            String value = map.get("background");
            if (value != null) {
                value.trim();
                
                try { 
                	// Color.parseColor serves only as a test here. If it throws, e.g. for
                	// "url(bg.png) no-repeat", the exception is dropped and neither the flag nor
                	// the colour is set.
                	Color.parseColor(value);   
                	bb.setDecorationFlags(bb.getDecorationFlags()|1<<2);
                	bb.setBackgroundColor(value);
                }catch (Exception e) { 
                }   
            }
        }
		return bb;
	}
    private static float parseEm(String dim){
    	// Returns a plain factor rather than pixels: "2em" gives 2.0 and "50%" gives 0.5. Other
    	// units, null and unparseable text give 0.
    	float dimFloat = 0f;
    	if(dim!=null){
    		dim=dim.trim();
    		try{
    			if(dim.contains("em")){
    				String dimStr = dim.replace("em", "");
    				dimFloat = Float.parseFloat(dimStr);
    			}else if(dim.contains("%")){
    				String dimStr = dim.replace("%", "");
    				dimFloat = Float.parseFloat(dimStr)/100;
    			}
    		}catch (NumberFormatException e){
				SuningLog.e(e.getMessage());
    		}
    	}
		return dimFloat;
    } 
}
