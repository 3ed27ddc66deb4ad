/*
 * Drives the bookstore home list, where each row is a floor whose numeric id selects the floor
 * class that builds and fills its view. Floors are replaced with setFloors and added with
 * appendFloors or addFloor; removeHintFloor drops the first floor with id 17. Each change redraws
 * the list. An optional limit caps how many floors are shown and makes addFloor insert inside the
 * cap instead of at the end. getView creates a floor object for new rows, and for recycled rows it
 * reuses the floor object found in the view's tag.
 */
package com.mivaro.reader.home.bookstore.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.bookstore.floor.BannerFloor;
import com.mivaro.reader.home.bookstore.floor.BannerFloor2;
import com.mivaro.reader.home.bookstore.floor.BaseFloor;
import com.mivaro.reader.home.bookstore.floor.BookListFloor;
import com.mivaro.reader.home.bookstore.floor.BottomLineFloor;
import com.mivaro.reader.home.bookstore.floor.ChannelFloor;
import com.mivaro.reader.home.bookstore.floor.CommentPostilFloor;
import com.mivaro.reader.home.bookstore.floor.CountdownGridFloor;
import com.mivaro.reader.home.bookstore.floor.DiscoveryFloor1;
import com.mivaro.reader.home.bookstore.floor.DiscoveryFloor2;
import com.mivaro.reader.home.bookstore.floor.DiscoveryFloor3;
import com.mivaro.reader.home.bookstore.floor.DiscoveryFloor4;
import com.mivaro.reader.home.bookstore.floor.DiscoveryFloor5;
import com.mivaro.reader.home.bookstore.floor.DiscoveryLoginFloor;
import com.mivaro.reader.home.bookstore.floor.DiscoveryUnloginFloor;
import com.mivaro.reader.home.bookstore.floor.FloorBuilder;
import com.mivaro.reader.home.bookstore.floor.GridFloor;
import com.mivaro.reader.home.bookstore.floor.ListFloor;
import com.mivaro.reader.home.bookstore.floor.SingleBookFloor;
import com.mivaro.reader.home.bookstore.model.FloorItem;

import java.util.ArrayList;
import java.util.List;

/**
 * @Package: com.mivaro.reader.home.bookstore.adapter
 * @ClassName: BookStoreFloorAdapter
 * @Description: (书城楼层适配器)
 */

public class BookStoreFloorAdapter extends BaseAdapter {

    private SuningActivity activity;

    List<FloorItem> floors;

    private FloorBuilder listener;

    /**
     * Maximum number of floors shown; zero or a negative value means no cap. getCount and addFloor
     * both read it.
     */
    private int limit = 0;

    /**
     * <b>methodDescribe</b>:
     * (构造函数)
     * BookStoreFloorAdapter
     *
     * @param activity activity
     * @param listener listener
     */
    public BookStoreFloorAdapter(final SuningActivity activity, final FloorBuilder listener) {
        super();

        this.activity = activity;
        this.listener = listener;

        floors = new ArrayList<>();
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getLimit
     *
     * @return int
     */
    public final int getLimit() {
        return this.limit;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * setLimit
     * 设置
     *
     * @param limit limit
     */
    public final void setLimit(final int limit) {
        this.limit = limit;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * addFloor
     *
     * @param floor floor
     */
    public final void addFloor(final FloorItem floor) {
        if (floors != null) {
            // Example: with limit 5 and seven floors, the new floor goes to index 4, the last
            // visible row, and the floor that was there moves to index 5, beyond the count. With
            // fewer floors than the limit, or with no limit, the new floor is appended.
            if (limit > 0 && floors.size() >= limit) {
                floors.add(limit - 1, floor);
            } else {
                floors.add(floor);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * removeHintFloor
     * 移除第一个类型为 17 的楼层
     */
    public final void removeHintFloor() {
        if (floors != null) {
            // The removal inside the for-each is followed at once by return, so the iterator never
            // advances after the list changes. Without the return, the next step of the loop would
            // fail on the modified list.
            for (FloorItem floor : floors) {
                if (floor.getId() == 17) {
                    floors.remove(floor);
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * setFloors
     * 设置
     *
     * @param floors floors
     */
    public final void setFloors(final List<FloorItem> floors) {
        this.floors.clear();
        this.floors.addAll(floors);
        notifyDataSetChanged();
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * appendFloors
     *
     * @param floors floors
     */
    public final void appendFloors(final List<FloorItem> floors) {
        if (this.floors == null) {
            this.floors = new ArrayList<>();
        }
        this.floors.addAll(floors);
        notifyDataSetChanged();
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getCount
     *
     * @return int
     */
    @Override
    public int getCount() {
        // Example: limit 5 with 3 floors gives 3, and with 8 floors gives 5; limit 0 gives all
        // floors. Floors past the cap stay in the list, but the list view never asks for their
        // positions.
        return limit > 0 ? (floors.size() < limit ? floors.size() : limit) : floors.size();
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getFloor
     *
     * @param position position
     * @return FloorItem
     */
    private FloorItem getFloor(final int position) {
        return floors.get(position);
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getItem
     *
     * @param position position
     * @return Object
     */
    @Override
    public Object getItem(final int position) {
        return getFloor(position);
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getItemId
     *
     * @param position position
     * @return long
     */
    @Override
    public long getItemId(final int position) {
        return position;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getView
     *
     * @param position position
     * @param convertView convertView
     * @param parent parent
     * @return View
     */
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        // The view type is the floor id, so the list view hands back only recycled rows created
        // for the same id.
        int type = getItemViewType(position);
        BaseFloor floor = null;
        if (view == null) {
            // Ids 1 to 17 each map to one floor class. Any other id gets an empty placeholder
            // View, whose null tag makes the recycle branch below leave it unfilled.
            switch (type) {
                case 1:
                    floor = new BannerFloor2();
                    break;
                case 2:
                    floor = new BannerFloor();
                    break;
                case 3:
                    floor = new ChannelFloor();
                    break;
                case 4:
                    floor = new BookListFloor();
                    break;
                case 5:
                    floor = new SingleBookFloor();
                    break;
                case 6:
                    floor = new CountdownGridFloor();
                    break;
                case 7:
                    floor = new ListFloor();
                    break;
                case 8:
                    floor = new GridFloor();
                    break;
                case 9:
                    floor = new DiscoveryUnloginFloor();
                    break;
                case 10:
                    floor = new DiscoveryLoginFloor();
                    break;
                case 11:
                    floor = new DiscoveryFloor1();
                    break;
                case 12:
                    floor = new DiscoveryFloor2();
                    break;
                case 13:
                    floor = new DiscoveryFloor3();
                    break;
                case 14:
                    floor = new DiscoveryFloor4();
                    break;
                case 15:
                    floor = new DiscoveryFloor5();
                    break;
                case 16:
                    floor = new CommentPostilFloor();
                    break;
                case 17:
                    floor = new BottomLineFloor();
                    break;
                default:
                    break;
            }
            if (floor != null) {
                view = floor.createView(activity, floors.get(position));
            } else {
                view = new View(activity);
            }
        } else {
            // Recycled rows with a floor object in their tag are refilled through attachView with
            // the new floor's data; rows without a tag, such as the placeholder, are returned
            // unchanged.
            if (view.getTag() != null) {
                floor = (BaseFloor) view.getTag();
                floor.attachView(view, floors.get(position));
            }
        }
        return view;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * 楼层类型即楼层 id
     *
     * @param position position
     * @return int
     */
    @Override
    public int getItemViewType(final int position) {
        int id = (getFloor(position)).getId();

        return id;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * Returns the number of types of Views that will be created by getView(int, View, ViewGroup).
     *
     * @return int
     */
    @Override
    public int getViewTypeCount() {
        // The list view needs every value from getItemViewType to lie between 0 and 17, so a floor
        // id outside that range must not reach this adapter; ids 1 to 17 are the ones getView
        // builds.
        return 18;
    }

}
