/*
 * Turns home-page module data into the flat list of FloorItem rows that the floor adapter renders,
 * and tags each row with a numeric id. parseFloors is static: it walks the modules in order,
 * builds items for the recognised module codes from their tag lists or child blocks, replaces the
 * adapter's floors with the result, and returns the name of an L1001 block's first element.
 * buildCommentFloors appends one id 16 item per comment. The only instance state is the
 * footerShown flag, which keeps showFooter and hideFooter paired. The id 17 hint floor is
 * therefore added only when it is not already shown and removed only when it is.
 */
package com.mivaro.reader.home.bookstore.floor;

import android.text.TextUtils;

import com.mivaro.reader.base.config.UrlConfig;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.bookstore.adapter.BookStoreFloorAdapter;
import com.mivaro.reader.home.bookstore.model.BookSummary;
import com.mivaro.reader.home.bookstore.model.FloorBlock;
import com.mivaro.reader.home.bookstore.model.FloorItem;
import com.mivaro.reader.home.bookstore.model.HomeModel;
import com.mivaro.reader.home.bookstore.model.TagElement;
import com.mivaro.reader.home.model.CommentInfo;

import java.util.ArrayList;
import java.util.List;

/**
* <p>
* <b>书城页楼层构建器</b>，非线程安全！
*/
public final class FloorBuilder {

	/**
	 * 关联的Activity对象
	 */
	private SuningActivity activity;

	/**
	 * 脚部提示是否在界面展示
	 */
	private boolean footerShown = false;

	/**
	 * 创建一个书城页楼层构建器
	 * @param activity
	 *            关联的Activity对象
	 */
	public FloorBuilder(SuningActivity activity) {
		this.activity = activity;
	}

	/**
	 * <p>
	 * 解析楼层数据，并通过Adapter的setFloors方法设置楼层数据
	 * </p>
	 * @param models
	 *           首页楼层相关数据
	 * @param adapter
	 *           书城页楼层适配器
	 * @param userInfoEnabled
	 *            设置到L1002楼层的首页标记
	 * @return L1001区域第一个元素的名称
	 */
	public static String parseFloors(List<HomeModel> models, BookStoreFloorAdapter adapter, boolean userInfoEnabled) {
		// Items are collected in module order, so the adapter shows floors in the order the
		// modules arrive. Unrecognised module codes are skipped.
		List<FloorItem> floorItems = new ArrayList<FloorItem>();
		// Stays empty unless an L1001 block with elements exists; if there are several, the last
		// one seen wins.
		String path = "";
		// 遍历每一个模块
		for (HomeModel model : models) {
			// Module codes and block codes are the receivers of equals, so they must not be null.
			// Every summary URL below is the configured image base prefixed to the element's
			// picture path.
			if (model.getModelFullCode().equals("L0001")) {
				for (FloorBlock block : model.getNodes()) {
					if (block.getCode().equals("L1001")) {
						if (block.getElements() != null && block.getElements().size() > 0) {
							path = block.getElements().get(0).getElementName();
						}
					}
					else if (block.getCode().equals("L1002")) {
						// The id 1 item carries the userInfoEnabled flag and one picture summary
						// per element. It is added only when the block has elements.
						FloorItem item = new FloorItem();
						item.setId(1);
						if (block.getElements() != null && block.getElements().size() > 0) {
							item.setHomePage(userInfoEnabled);
							// 遍历模块中每个小元素
							List<BookSummary> summaries = new ArrayList<BookSummary>();
							for (TagElement tag : block.getElements()) {
								BookSummary summary = new BookSummary();
								summary.setUrl(UrlConfig.imageBaseUrl + tag.getPicUrl());
								summary.setLinkUrl(tag.getLinkUrl());
								summary.setTrickPoint(tag.getTrickPoint());
								summaries.add(summary);
							}
							// 最后将此次数据添加到列表中
							item.setList(summaries);
							floorItems.add(item);
						}
					}

				}
			}
			else if (model.getModelFullCode().equals("L0002")) {
				// Built from the module's own tag list rather than its child blocks, and each
				// summary also keeps the element name. A null or empty tag list drops this floor.
				FloorItem item = new FloorItem();
				item.setId(2);
				if (model.getTag() != null && model.getTag().size() > 0) {
					// 遍历模块中每个小元素
					List<BookSummary> summaries = new ArrayList<BookSummary>();
					for (TagElement tag : model.getTag()) {
						BookSummary summary = new BookSummary();
						summary.setUrl(UrlConfig.imageBaseUrl + tag.getPicUrl());
						summary.setName(tag.getElementName());
						summary.setLinkUrl(tag.getLinkUrl());
						summary.setTrickPoint(tag.getTrickPoint());
						summaries.add(summary);
					}
					// 最后将此次数据添加到列表中
					item.setList(summaries);
					floorItems.add(item);
				}
			}
			else if (model.getModelFullCode().equals("L0003")) {
				FloorItem item = new FloorItem();
				// Like id 2, but each summary keeps the part number as its product code instead of
				// the name.
				item.setId(3);
				if (model.getTag() != null && model.getTag().size() > 0) {
					// 遍历模块中每个小元素
					List<BookSummary> summaries = new ArrayList<BookSummary>();
					for (TagElement tag : model.getTag()) {
						BookSummary summary = new BookSummary();
						summary.setUrl(UrlConfig.imageBaseUrl + tag.getPicUrl());
						summary.setProductCode(tag.getPartnumber());
						summary.setLinkUrl(tag.getLinkUrl());
						summary.setTrickPoint(tag.getTrickPoint());
						summaries.add(summary);
					}
					// 最后将此次数据添加到列表中
					item.setList(summaries);
					floorItems.add(item);
				}
			}
			else if (model.getModelFullCode().equals("L0004")) {
				if (model.getNodes() != null && model.getNodes().size() > 0) {
					FloorItem item = new FloorItem();
					item.setId(4);
					List<BookSummary> summaries = new ArrayList<BookSummary>();
					// Blocks are read in order: L4001 sets the title, L4002 turns on "more" only
					// when its first element is named exactly 更多, and L4003 supplies the books.
					// The item reaches the list when an L4003 block with elements is handled.
					// Title or "more" blocks that come after it still change the listed item,
					// because the list holds the same object.
					for (FloorBlock block : model.getNodes()) {
						// 标题区域
						if (block.getCode().equals("L4001")) {
							if (block.getElements() != null && block.getElements().size() > 0) {
								item.setTitle(block.getElements().get(0).getElementName());
							}
						}
						// 更多区域
						else if (block.getCode().equals("L4002")) {
							if (block.getElements() != null && block.getElements().size() > 0) {
								TagElement tag = block.getElements().get(0);
								// 显示更多
								if (tag.getElementName().equals("更多")) {
									item.enableShowMore();
									item.setMoreAction(tag.getLinkUrl());
									item.setTrickPoint(tag.getTrickPoint());
								}
							}
						}
						else if (block.getCode().equals("L4003")) {
							if (block.getElements() != null && block.getElements().size() > 0) {
								// 遍历模块中每个小元素
								for (TagElement tag : block.getElements()) {
									BookSummary summary = new BookSummary();
									summary.setUrl(UrlConfig.imageBaseUrl + tag.getPicUrl());
									summary.setName(tag.getElementName());
									summary.setLinkUrl(tag.getLinkUrl());
									summary.setTrickPoint(tag.getTrickPoint());
									summary.setProductCode(tag.getPartnumber());
									summaries.add(summary);
								}
								// 最后将此次数据添加到列表中
								item.setList(summaries);
								floorItems.add(item);
							}
						}
					}
				}
			}
			else if (model.getModelFullCode().equals("L0005")) {
				FloorItem item = new FloorItem();
				item.setId(5);
				if (model.getTag() != null && model.getTag().size() > 0) {
					// 取第一个元素
					TagElement tag = model.getTag().get(0);
					List<BookSummary> summaries = new ArrayList<BookSummary>();
					BookSummary summary = new BookSummary();
					summary.setUrl(UrlConfig.imageBaseUrl + tag.getPicUrl());
					summary.setName(tag.getElementName());
					summary.setDes(tag.getElementDesc());
					summary.setProductCode(tag.getPartnumber());
					summary.setLinkUrl(tag.getLinkUrl());
					summary.setTrickPoint(tag.getTrickPoint());
					summaries.add(summary);
					// 最后将此次数据添加到列表中
					item.setList(summaries);
					floorItems.add(item);
				}
			}
			else if (model.getModelFullCode().equals("L0006")) {
				FloorItem item = new FloorItem();
				item.setId(6);
				if (model.getTag() != null && model.getTag().size() > 0) {
					TagElement tag = model.getTag().get(0);
					if (!TextUtils.isEmpty(tag.getElementDesc())) {
						item.setTitle(tag.getElementName());
						item.setTrickPoint(tag.getTrickPoint());
						try {
							// 描述须为数字，否则不添加该楼层
							Integer.parseInt(tag.getElementDesc());
							item.setActivityID(tag.getElementDesc());
							item.setList(new ArrayList<BookSummary>());
							floorItems.add(item);
						} catch (Exception e) {
							// 描述不是数字时忽略该楼层
						}
					}
				}
			}
			else if (model.getModelFullCode().equals("L0007")) {
				if (model.getNodes() != null && model.getNodes().size() > 0) {
					FloorItem item = new FloorItem();
					item.setId(7);
					List<BookSummary> summaries = new ArrayList<BookSummary>();
					// Uses the same block scheme as L0004 with codes L7001 to L7003. Its summaries
					// also carry the description and the item price.
					for (FloorBlock block : model.getNodes()) {
						// 标题区域
						if (block.getCode().equals("L7001")) {
							if (block.getElements() != null && block.getElements().size() > 0) {
								item.setTitle(block.getElements().get(0).getElementName());
							}
						}
						// 更多区域
						else if (block.getCode().equals("L7002")) {
							if (block.getElements() != null && block.getElements().size() > 0) {
								TagElement tag = block.getElements().get(0);
								// 显示更多
								if (tag.getElementName().equals("更多")) {
									item.enableShowMore();
									item.setMoreAction(tag.getLinkUrl());
									item.setTrickPoint(tag.getTrickPoint());
								}
							}
						}
						else if (block.getCode().equals("L7003")) {
							if (block.getElements() != null && block.getElements().size() > 0) {
								// 遍历模块中每个小元素
								for (TagElement tag : block.getElements()) {
									BookSummary summary = new BookSummary();
									summary.setUrl(UrlConfig.imageBaseUrl + tag.getPicUrl());
									summary.setName(tag.getElementName());
									summary.setAuthor(tag.getItemPrice());
									summary.setDes(tag.getElementDesc());
									summary.setProductCode(tag.getPartnumber());
									summary.setLinkUrl(tag.getLinkUrl());
									summary.setTrickPoint(tag.getTrickPoint());
									summaries.add(summary);
								}
								// 最后将此次数据添加到列表中
								item.setList(summaries);
								floorItems.add(item);
							}
						}
					}
				}
			}
			else if (model.getModelFullCode().equals("L0008")) {
				if (model.getNodes() != null && model.getNodes().size() > 0) {
					FloorItem item = new FloorItem();
					item.setId(8);
					// The title comes from L8001, and summaries come from the L8002 and L8003
					// blocks, each with name, description and product code.
					for (FloorBlock block : model.getNodes()) {
						List<BookSummary> summaries = new ArrayList<BookSummary>();
						// 标题区域
						if (block.getCode().equals("L8001")) {
							if (block.getElements() != null && block.getElements().size() > 0) {
								item.setTitle(block.getElements().get(0).getElementName());
							}
						}
						else if (block.getCode().equals("L8002") || block.getCode().equals("L8003")) {
							if (block.getElements() != null && block.getElements().size() > 0) {
								// 遍历模块中每个小元素
								for (TagElement tag : block.getElements()) {
									BookSummary summary = new BookSummary();
									summary.setUrl(UrlConfig.imageBaseUrl + tag.getPicUrl());
									summary.setName(tag.getElementName());
									summary.setDes(tag.getElementDesc());
									summary.setProductCode(tag.getPartnumber());
									summary.setLinkUrl(tag.getLinkUrl());
									summary.setTrickPoint(tag.getTrickPoint());
									summaries.add(summary);
								}
								// 最后将此次数据添加到列表中
								item.setList(summaries);
								floorItems.add(item);
							}
						}
					}
				}
			}
		}
		// 将数据设置到适配器中
		adapter.setFloors(floorItems);
		// Returned as an empty string when no L1001 block had elements.
		return path;
	}

	/**
	 * 向Adapter的楼层数据集合追加评论楼层数据
	 * @param comments
	 *           评论数据集合
	 * @param adapter
	 *           书城页楼层适配器
	 * @param firstEnabled
	 *            是否将第一个评论楼层标记为首个
	 */
	public static void buildCommentFloors(List<CommentInfo> comments, BookStoreFloorAdapter adapter,
			boolean firstEnabled) {
		// A null list adds nothing, while an empty list still calls appendFloors with an empty
		// list.
		if (comments != null) {
			List<FloorItem> floors = new ArrayList<FloorItem>();
			int size = comments.size();
			for (int i = 0; i < size; i++) {
				FloorItem item = new FloorItem();
				item.setId(16);
				item.setDiscoveryCommentAndPostilBean(comments.get(i));
				// Only index 0 can be marked first, and only when firstEnabled is true, so a call
				// with firstEnabled false adds no marked item.
				item.setFirstDiscoveryCommentAndPostilBean(i == 0 && firstEnabled);
				floors.add(item);
			}
			adapter.appendFloors(floors);
		}
	}

	/**
	 * 添加底部提示楼层，此方法会<b>向Adapter的楼层数据集合添加提示数据</b>
	 * @param adapter
	 *           书城页楼层适配器
	 */
	public final void showFooter(BookStoreFloorAdapter adapter) {
		// The flag alone decides: a second showFooter with no hideFooter in between adds nothing.
		if (adapter != null && !footerShown) {
			footerShown = true;
			FloorItem item = new FloorItem();
			item.setId(17);
			adapter.addFloor(item);
		}
	}

	/**
	 * 移除已显示的底部提示楼层
	 * @param adapter
	 *           书城页楼层适配器
	 */
	public final void hideFooter(BookStoreFloorAdapter adapter) {
		if (adapter != null && footerShown) {
			// The flag is cleared before removal, so the next showFooter adds a fresh id 17 item.
			footerShown = false;
			adapter.removeHintFloor();
		}
	}
}
