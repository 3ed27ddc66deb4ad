/*
 * Turns a promotional link into an in-app screen. parseUrl accepts only URLs that begin with a
 * fixed http or https host prefix and stores the type code and target id in the static fields. The
 * public routing methods pass those fields right away to startTarget, which maps the code to an
 * Activity Intent and starts it. Each public method returns true only when the URL was recognised
 * and a screen was started, and callers use false to fall back to other handling.
 */
package com.mivaro.reader.home.router;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.reader.base.MainActivity;
import com.mivaro.reader.home.bookstore.BookDetailActivity;
import com.mivaro.reader.home.bookstore.BookListActivity;
import com.mivaro.reader.home.bookstore.ChannelActivity;
import com.mivaro.reader.home.bookstore.RechargeFullScreenActivity;
import com.mivaro.reader.home.mine.InviteFriendsActivity;
import com.mivaro.reader.home.mine.MyAccountActivity;
import com.mivaro.reader.webview.WebViewActivity;

/**
 * 路由  解析器
 *
 */
public final class Router {

    /**
     * These hold the results of the last parseUrl call and are shared by all callers. A URL
     * missing the type code leaves the previous code in place; a missing id leaves adId empty.
     */
    public static int adTypeCode = 0;
    public static String adId = "";

    /**
     * Splits the query on the literal "&adid=". For the prefix followed by
     * "adTypeCode=2002&adid=123", the pieces are "adTypeCode=2002", which sets the code to 2002,
     * and "123", which becomes adId. The code must therefore come first and the id after it. A
     * non-numeric code becomes -1.
     */
    private static boolean parseUrl(String url)
    {
        boolean result = false;
        if (TextUtils.isEmpty(url))
        {
            SuningLog.e("Router", "无路由");
        }else
        {
            String host = "http://books.example?";
            if (url.startsWith(host))
            {
                result = true;
            }else if (url.startsWith("https://books.example?"))
            {
                result = true;
                host = "https://books.example?";
            }
            if (result)
            {
                // The query is whatever follows the matched prefix, which is why host is switched
                // to the https form in that branch before its length is used.
                String params = url.substring(host.length());
                SuningLog.e("Router", "param is " + params);
                adId = "";
                String[] nameValueDatas = params.split("&adid=");
                for (String name_value : nameValueDatas)
                {
                    if (name_value.startsWith("adTypeCode"))
                    {
                        String values[] = name_value.split("=");
                        if (values.length == 2)
                        {
                            if (values[0].equals("adTypeCode"))
                            {
                                try
                                {
                                    adTypeCode = Integer.parseInt(values[1]);
                                }catch (Exception e)
                                {
                                    adTypeCode = -1;
                                }
                            }else if (values[0].equals("adid"))
                            {
                                adId = values[1];
                            }
                        }
                    }else
                    {
                        // Any piece that does not start with adTypeCode is taken whole as the id,
                        // so when there are several such pieces the last one wins.
                        adId = name_value;
                    }
                }
            }else
            {
                SuningLog.e("Router", "无效路由");
            }
        }
        return result;
    }

    /**
     * Starts the screen in the caller's task with an empty page name.
     */
    public static boolean route(String url, Context context)
    {
        return routeWithPage(url, context, "");
    }


    /**
     * pageName reaches only the channel screen, type 2001.
     */
    public static boolean routeWithPage(String url, Context context, String pageName)
    {
        boolean isPass = parseUrl(url);
        if (isPass)
        {
            return  startTarget(context, adTypeCode, adId, false, pageName);
        }else
        {
            return false;
        }
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK, which Android requires when the context is not an Activity.
     */
    public static boolean routeNewTask(Context context, String url)
    {
        boolean isPass = parseUrl(url);
        if (isPass)
        {
            return  startTarget(context, adTypeCode, adId, true, "");
        }else
        {
            return false;
        }
    }

    private static boolean startTarget(Context context,
                                       int adTypeCode,
                                       String target,
                                       boolean newTask,
                                       String pageName )
    {
        Intent intent = null;
        // A code of zero or below, including the -1 from a bad number, opens MainActivity with no
        // tab extra and still counts as success.
        if (adTypeCode > 0)
        {
            switch (adTypeCode)
            {
                case 1001:
                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("main_tab_index", 0);
                    break;
                // Types 2001, 2002 and 2004 need a non-empty id. Without one, no Intent is built
                // and the method returns false, just as for an unknown positive code.
                case 2001:
                    if (!TextUtils.isEmpty(target))
                    {
                        intent = new Intent(context, ChannelActivity.class);
                        intent.putExtra("ChannelActivity.type", target);
                        intent.putExtra("ChannelActivity.pageName", pageName);
                    }
                    break;
                case 2002:
                    if (!TextUtils.isEmpty(target))
                    {
                        intent = new Intent(context, BookDetailActivity.class);
                        intent.putExtra("BookDetailActivity.id", target);
                    }
                    break;
                case 2004:
                    if (!TextUtils.isEmpty(target))
                    {
                        intent = new Intent(context, BookListActivity.class);
                        intent.putExtra("BookListActivity.id", target);
                    }
                    break;
                case 3001:
                    intent = new Intent(context, RechargeFullScreenActivity.class);
                    break;
                case 3002:
                    intent = new Intent(context, MyAccountActivity.class);
                    break;
                case 3003:
                    intent = new Intent(context, InviteFriendsActivity.class);
                    break;
                // The id is passed as the "background" extra even when it is empty.
                case 4001:
                    intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("background", target);
                    break;
                case 5001:
                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("main_tab_index", 4);
                    break;
                default:
                    break;
            }
        }else
        {
            intent = new Intent(context, MainActivity.class);
        }

        boolean result = false;

        if (intent != null)
        {
            if (newTask)
            {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            result = true;
        }

        return result;
    }

}
