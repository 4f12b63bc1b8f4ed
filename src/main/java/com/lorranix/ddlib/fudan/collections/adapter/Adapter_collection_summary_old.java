/*
 * Shows each holding of a title as a list row and runs a two-step reservation against the OPAC
 * server. getView builds the row text and wires the reserve and map links. Tapping reserve stores
 * the row in bean and posts the pre-reserve URL through dopreReserve. prelistener turns that
 * response into reserveUrl plus a list of choices in bookIDArrayList. It then shows a picker
 * dialog, or with no choices falls back to the row's own reserve URL. Both paths end in reserve,
 * which adds unit and encrypted-credential parameters and posts; reserveListener then shows the
 * server's result text. These fields and listeners are shared by all rows, so a new tap overwrites
 * the state of any flow still running.
 */
package com.lorranix.ddlib.fudan.collections.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorranix.ddlib.fudan.ActivityManager;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.beans.OrganizationInfo_searchModuleList;
import com.lorranix.ddlib.fudan.collections.Activity_collection_summary_old;
import com.lorranix.ddlib.fudan.collections.Activity_jiaweixiangtu;
import com.lorranix.ddlib.fudan.collections.bean.Bean_collection_summary_old;
import com.lorranix.ddlib.fudan.common.AESUtil;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.parserdata.RequestListener;
import com.lorranix.ddlib.fudan.person_center.request.Request_noparse;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Adapter_collection_summary_old extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Bean_collection_summary_old> opacLibraryList;
    /**
     * Name/id maps parsed from the first-step response and shown as choices in the picker dialog;
     * cleared before each parse attempt.
     */
    private ArrayList<Map<String, String>> bookIDArrayList = new ArrayList<Map<String, String>>();
    /**
     * Chooses how a picked entry is turned into the second-step URL: true appends bookIDList to
     * reserveUrl, false rebuilds the URL with a pickuplocMap value.
     */
    private boolean isBookIDList = false;
    private Context context;
    /**
     * Built up in stages: the first-step response resets it, each branch appends to it, and
     * reserve finally adds the credential parameters.
     */
    private String reserveUrl = "";
    private boolean canSub = false;
    /**
     * The row whose reserve link was tapped last; the first-step handler reads its reserve URL
     * when no choices come back.
     */
    private Bean_collection_summary_old bean;
    // 第一步预约
    private Request_noparse preRequest;
    /**
     * Handles the first-step response. It must have the body text, because the picker's item
     * handler parses the body again when isBookIDList is false.
     */
    RequestListener<String> prelistener = new RequestListener<String>() {


        // Network or server failure: the dialog is closed and the generic submit-failure toast is
        // shown.
        @Override
        public void error(String description) {
            ((Activity_collection_summary_old) context).dismissProgressDialog();
            ((Activity_collection_summary_old) context).showToast(
                    R.string.submited_data_fail, Toast.LENGTH_SHORT);
        }

        @Override
        public void end(final String body) {
            // Resetting here means every first-step response starts from the OPAC base URL,
            // whatever an earlier tap left behind.
            reserveUrl = ActivityManager.info.getDdlibOpacUrl() + "/";
            try {
                JSONObject jObject = new JSONObject(body);
                JSONObject preReserveObject = jObject
                        .getJSONObject("preReserve");
                String actionURL = preReserveObject.getString("actionURL");
                reserveUrl += actionURL + "?";
                // hiddenElement fields become query parameters, each ending in "&" so the next one
                // can follow. bookName and url are URL-encoded and docnum is not. If a key is
                // missing, getString throws, and the parameters after it are skipped.
                try {
                    JSONObject hiddenElementObject = preReserveObject
                            .getJSONObject("hiddenElement");
                    if (hiddenElementObject != null) {
                        String bookName = hiddenElementObject.getString("bookName");
                        if (!Common.isNull(bookName)) {
                            reserveUrl += "bookName=" + URLEncoder.encode(bookName, "UTF-8")+ "&";
                        }
                        String url = hiddenElementObject.getString("url");
                        if (!Common.isNull(url)) {
                            reserveUrl += "url=" + URLEncoder.encode(url, "UTF-8")+ "&";
                        }
                        String docnum = hiddenElementObject.getString("docnum");
                        if (!Common.isNull(docnum))
                            reserveUrl += "docnum=" + docnum + "&";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                JSONObject showElementObject = null;
                try {
                    showElementObject = preReserveObject
                            .getJSONObject("showElement");
                    if (showElementObject != null) {
                        // The array is flattened by string editing. For example
                        // [{"A":"1"},{"B":"2"}] loses its brackets and outer braces to give
                        // "A":"1"},{"B":"2". The "},{" joins become "=", and each part is split on
                        // the quote-colon pair, giving name A with id 1 and name B with id 2.
                        JSONArray bookIDListArray = showElementObject
                                .getJSONArray("bookIDList");
                        String bookIDListStr = bookIDListArray.toString();
                        bookIDListStr = bookIDListStr.replace("[", "");
                        bookIDListStr = bookIDListStr.replace("]", "");
                        bookIDArrayList.clear();
                        // An empty array "[]" leaves an empty string, so the list stays empty and
                        // isBookIDList keeps the value it already had.
                        if (bookIDListStr != null && bookIDListStr.length() > 0) {
                            bookIDListStr = bookIDListStr.substring(
                                    1, bookIDListStr.length() - 1);
                            bookIDListStr = bookIDListStr.replace("},{", "=");
                            if (bookIDListStr.indexOf("=") != -1) {
                                String[] ls = bookIDListStr
                                        .split("=");
                                for (int i = 0; i < ls.length; i++) {
                                    String[] kv = ls[i].split("\":");
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("name", kv[0].replaceAll("\"", ""));
                                    map.put("id", kv[1].replaceAll("\"", ""));
                                    bookIDArrayList.add(map);
                                }
                            } else {
                                String[] kv = bookIDListStr.split("\":");
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("name", kv[0].replaceAll("\"", ""));
                                map.put("id", kv[1].replaceAll("\"", ""));
                                bookIDArrayList.add(map);
                            }
                            isBookIDList = true;
                        }
                    }
                } catch (Exception e) {
                    // If showElement itself is missing, showElementObject is still null. The call
                    // below then throws, and the inner catch absorbs that, leaving the list
                    // empty.
                    e.printStackTrace();
                    // This handler also runs when bookIDList is missing or malformed. That is not
                    // only for a missing showElement.
                    bookIDArrayList.clear();
                    // No book ID list: fall back to the pickup location map
                    try {
                        // The pickup map's string form is parsed the same way. For example
                        // {"a":"x","b":"y"} becomes "a":"x","b":"y", which splits on commas into
                        // entries a→x and b→y. A map with one entry has no comma and adds nothing.
                        String pickuplocMapStr = showElementObject
                                .getString("pickuplocMap");
                        pickuplocMapStr = pickuplocMapStr.replace("}", "");
                        pickuplocMapStr = pickuplocMapStr.replace("{", "");
                        bookIDArrayList.clear();
                        String[] locs;
                        if (pickuplocMapStr.contains(",")) {
                            locs = pickuplocMapStr.split(",");
                            for (int i = 0; i < locs.length; i++) {
                                String[] kv = locs[i].split(":");
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("name", kv[0].replaceAll("\"", ""));
                                map.put("id", kv[1].replaceAll("\"", ""));
                                bookIDArrayList.add(map);
                            }
                        }
                        isBookIDList = false;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                // With no choices, the reservation goes straight to step two using the row's own
                // reserve URL, and no dialog is shown.
                if (bookIDArrayList.size() <= 0) {
                    List<OrganizationInfo_searchModuleList> ll = ActivityManager.info.getSearchModuleList();
                    String opacUrl = "";
                    // The search module whose type ID is 80 gives the base URL, and the last match
                    // wins. If none matches, opacUrl stays empty. A non-numeric type ID throws
                    // NumberFormatException, which the JSONException handler below does not catch.
                    for (int i = 0; i < ll.size(); i++) {
                        OrganizationInfo_searchModuleList temp = ll.get(i);
                        if (Integer.parseInt(temp.getTypeID()) == 80) {
                            opacUrl = temp.getSearchURL();
                        }
                    }
                    if (!Common.isNull(bean.getReserveURL())) {
                        try {
                            reserveUrl = opacUrl + "?reserveURL=" + URLEncoder.encode(bean.getReserveURL(), "UTF-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        reserve(reserveUrl);
                    } else {
                        ((Activity_collection_summary_old) context)
                                .dismissProgressDialog();
                        ((Activity_collection_summary_old) context)
                                .showToast(R.string.submited_data_fail,
                                        Toast.LENGTH_SHORT);
                    }
                } else {
                    ((Activity_collection_summary_old) context).dismissProgressDialog();
                    if (bookIDArrayList.size() > 0) {
                        Adapter_dialoglistview adapterDialog = new Adapter_dialoglistview(
                                context, bookIDArrayList);
                        ((Activity_collection_summary_old) context).showListviewDialog(
                                new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        ((Activity_collection_summary_old) context).dialog.dismiss();
                                    }
                                },
                                new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(
                                            AdapterView<?> parent,
                                            View view, int current,
                                            long id) {
                                        // reserveUrl still holds the actionURL and hiddenElement
                                        // parameters from above, and it ends in "?" or "&", so the
                                        // chosen id can be appended directly.
                                        if (isBookIDList) {
                                            reserveUrl += "bookIDList="
                                                    + bookIDArrayList.get(current).get("id");

                                        } else {
                                            // The pickup-location path ignores the reserveUrl
                                            // built above. It builds a new URL on the type-80
                                            // search module, from the hiddenElement fields and the
                                            // picked location id.
                                            try {
                                                JSONObject jObject = new JSONObject(body);
                                                JSONObject preReserveObject = jObject.getJSONObject("preReserve");
                                                String actionURL = preReserveObject.getString("actionURL");

                                                JSONObject hiddenElementObject = preReserveObject.getJSONObject("hiddenElement");
                                                String base = hiddenElementObject.getString("base");
                                                String docnum = hiddenElementObject.getString("docnum");
                                                String itemsequence = hiddenElementObject.getString("itemsequence");
                                                String singledocnum = hiddenElementObject.getString("singledocnum");

                                                List<OrganizationInfo_searchModuleList> ll = ActivityManager.info.getSearchModuleList();
                                                String opacUrl = "";
                                                for (int i = 0; i < ll.size(); i++) {
                                                    OrganizationInfo_searchModuleList temp = ll.get(i);
                                                    if (Integer.parseInt(temp.getTypeID()) == 80) {
                                                        opacUrl = temp.getSearchURL();
                                                    }
                                                }

                                                String url = opacUrl + "?"
                                                        + "reserveURL=" + actionURL + "?url=&base=" + base + "&docnum=" + docnum + "&itemsequence=" + itemsequence + "&singledocnum=" + singledocnum + "&pickuplocMap=" + bookIDArrayList.get(current).get("id");
                                                // If any of these keys is missing, JSONException
                                                // skips this assignment, and reserveUrl keeps the
                                                // value built in the first pass.
                                                reserveUrl = url;
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        ((Activity_collection_summary_old) context)
                                                .dialog.dismiss();
                                        ((Activity_collection_summary_old) context)
                                                .showProgressDialog(
                                                        R.string.issubmiting_data,
                                                        new DialogInterface.OnCancelListener() {

                                                            @Override
                                                            public void onCancel(
                                                                    DialogInterface dialog) {
                                                                // This runs prelistener.cancel, which dismisses
                                                                // the progress dialog, and cancels the second step.
                                                                prelistener
                                                                        .cancel();
                                                                if (reserveRequest != null)
                                                                    reserveRequest.cancal();
                                                            }
                                                        }, null);
                                        // Runs after the picker closes and the new progress dialog
                                        // opens, so reserveListener's dismiss closes that dialog.
                                        reserve(reserveUrl);
                                    }
                                }, adapterDialog);
                    }
                }
            } catch (JSONException e) {
                // A malformed body, or a missing preReserve or actionURL, ends the flow with the
                // failure toast.
                e.printStackTrace();
                ((Activity_collection_summary_old) context).dismissProgressDialog();
                ((Activity_collection_summary_old) context).showToast(
                        R.string.submited_data_fail, Toast.LENGTH_SHORT);
            }
        }

        // Only closes the progress dialog. Cancelling the requests themselves is done by the
        // dialog's cancel handler.
        @Override
        public void cancel() {
            ((Activity_collection_summary_old) context).dismissProgressDialog();
        }

        // Opens a cancellable progress dialog before the first request runs. Cancelling it also
        // cancels the second-step request if one has been created.
        @Override
        public void start() {
            ((Activity_collection_summary_old) context).showProgressDialog(R.string.issubmiting_data,
                    new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            prelistener.cancel();
                            if (reserveRequest != null)
                                reserveRequest.cancal();
                        }
                    }, null);
        }
    };

    // 第二步预约
    private Request_noparse reserveRequest;
    /**
     * Handles the second-step response. Its start is empty because the progress dialog is already
     * showing from the first step or the picker.
     */
    RequestListener<String> reserveListener = new RequestListener<String>() {

        @Override
        public void error(String description) {
            ((Activity_collection_summary_old) context).dismissProgressDialog();
            ((Activity_collection_summary_old) context).showToast(
                    R.string.submited_data_fail, Toast.LENGTH_SHORT);
        }

        @Override
        public void end(String body) {
            // A body Common.isNull treats as empty is reported as a failure.
            if (!Common.isNull(body)) {
                try {
                    ((Activity_collection_summary_old) context)
                            .dismissProgressDialog();
                    JSONObject jObject = new JSONObject(body);
                    // A body without a result key throws here and ends in the failure toast. An
                    // empty result closes the progress dialog and shows nothing more.
                    final String result = jObject.getString("result");
                    if (!Common.isNull(result)) {
                        ((Activity_collection_summary_old) context)
                                .showAlertDialog(result,
                                        new android.view.View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                ((Activity_collection_summary_old) context).dialog
                                                        .dismiss();
                                            }
                                        }, context.getString(R.string.ok));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ((Activity_collection_summary_old) context)
                            .dismissProgressDialog();
                    ((Activity_collection_summary_old) context).showToast(
                            R.string.submited_data_fail, Toast.LENGTH_SHORT);
                }
            } else {
                ((Activity_collection_summary_old) context)
                        .dismissProgressDialog();
                ((Activity_collection_summary_old) context).showToast(
                        R.string.submited_data_fail, Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void cancel() {
            ((Activity_collection_summary_old) context).dismissProgressDialog();
        }

        @Override
        public void start() {

        }
    };

    /**
     * The list is kept by reference, so the caller must call notifyDataSetChanged after changing
     * it.
     */
    public Adapter_collection_summary_old(Context context,
                                          List<Bean_collection_summary_old> opacLibraryList) {
        this.opacLibraryList = opacLibraryList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return opacLibraryList.size();
    }


    @Override
    public Object getItem(int position) {
        return opacLibraryList.get(position);
    }


    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are stable only while the list order is
        // unchanged.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so each row gets fresh
        // views and listeners.
        View view = inflater.inflate(
                R.layout.layout_collections_summary_opaclibrarylist_item, null);
        LinearLayout lay_yuyue = (LinearLayout) view.findViewById(R.id.layout_collections_summary_item_layyuyueguancang);
        final Bean_collection_summary_old bean = opacLibraryList.get(position);
        TextView yuyue = (TextView) view.findViewById(R.id.layout_collections_summary_item__yuyueguancang);
        yuyue.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no logged-in user, the activity's login flow runs instead of a request.
                if (ActivityManager.user != null) {
                    // Account id and password are trimmed and AES-encrypted with Common.getKey.
                    // They travel only as the encrypted param value.
                    String p = "uid="
                            + ActivityManager.user.getAccountId().trim()
                            + "&pw="
                            + ActivityManager.user.getPassword().trim();
                    String preReserveURL = ActivityManager.info
                            .getDdlibOpacUrl()
                            + "/"
                            + opacLibraryList.get(position).getPreReserveURL()
                            + "&unitid="
                            + ActivityManager.info.getUnitID() + "&t=84&param="
                            + AESUtil.aesEncrypt(p, Common.getKey());
                    // param is always the last query parameter, so masking everything after
                    // "&param=" hides the encrypted credentials in the log.
                    Log.e("TAG", preReserveURL.replaceAll("&param=.*", "&param=***"));
                    // bean is set here to the tapped row, because the first-step response
                    // reads bean later.
                    Adapter_collection_summary_old.this.bean = opacLibraryList.get(position);
                    dopreReserve(preReserveURL);
                } else {
                    ((Activity_collection_summary_old) context).gologin();
                }
            }
        });
        bean.getCancelReserveURL();
        // The reserve layout is shown when isCanPre is empty and preReserveURL is non-empty, or
        // when isCanPre is exactly "true" and preReserveURL is non-null, even if empty. In every
        // other case its visibility is left as inflated.
        if (bean.getIsCanPre() == null || bean.getIsCanPre().length() == 0) {
            if ((bean.getPreReserveURL() == null || bean.getPreReserveURL()
                    .length() <= 0)) {

            } else {
                canSub = true;
                lay_yuyue.setVisibility(View.VISIBLE);
            }
        } else {
            if (bean.getIsCanPre().equals("true")) {
                if (bean.getPreReserveURL() == null) {

                } else {
                    canSub = true;
                    lay_yuyue.setVisibility(View.VISIBLE);
                }
            } else {

            }
        }
        TextView content = (TextView) view.findViewById(R.id.layout_collections_summary_item_content);

        TextView jiaweixiangtu = (TextView) view.findViewById(R.id.layout_collections_summary_item_jiaweixiangtu);
        jiaweixiangtu.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("MAP_URL", opacLibraryList.get(position).getMapUrl());
                Intent intent = new Intent(context,
                        Activity_jiaweixiangtu.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(
                        R.anim.left2center_translate,
                        R.anim.center2right_translate);
            }
        });
        // Rows with no map URL hide the map link, so the tap handler never starts the map activity
        // with an empty MAP_URL.
        if (Common.isNull(bean.getMapUrl())) {
            jiaweixiangtu.setVisibility(View.GONE);
        }

        String suoshuhao = bean.getCallNo();
        String suoshugan = bean.getPlace();

        String tiaomahao = bean.getBarcode();
        String zhuangtai = bean.getStatus();
        String docnum = bean.getBookCode();
        String isCanPre = bean.getIsCanPre();
        String loanDate = bean.getLoanDate();
        String returnDate = bean.getReturnDate();
        String cancelReserveDate = bean.getCancelReserveDate();
        // Each field is added only when present. Every field except the call number starts with a
        // newline, so a row without a call number begins with a blank line.
        String contentStr = "";
        if (suoshuhao != null && suoshuhao.length() > 0) {
            contentStr += "索书号:" + suoshuhao;
        }
        if (suoshugan != null && suoshugan.length() > 0) {
            contentStr += "\n所属馆:" + suoshugan;
        }
        if (tiaomahao != null && tiaomahao.length() > 0) {
            contentStr += "\n条码号:" + tiaomahao;
        }
        if (zhuangtai != null) {
            try {
                // Numeric status codes map to fixed labels. Codes with no case, such as 11 or 16,
                // add no status line.
                switch (Integer.parseInt(zhuangtai)) {
                    case 1:
                        contentStr += "\n状态:编目";
                        break;
                    case 2:
                        contentStr += "\n状态:在馆";
                        break;
                    case 3:
                        contentStr += "\n状态:借出";
                        break;
                    case 4:
                        contentStr += "\n状态:丢失";
                        break;
                    case 5:
                        contentStr += "\n状态:剔除";
                        break;
                    case 6:
                        contentStr += "\n状态:交换";
                        break;
                    case 7:
                        contentStr += "\n状态:赠送";
                        break;
                    case 8:
                        contentStr += "\n状态:装订";
                        break;
                    case 9:
                        contentStr += "\n状态:锁定";
                        break;
                    case 10:
                        contentStr += "\n状态:预借";
                        break;
                    case 12:
                        contentStr += "\n状态:清点";
                        break;
                    case 13:
                        contentStr += "\n状态:闭架";
                        break;
                    case 14:
                        contentStr += "\n状态:修补";
                        break;
                    case 15:
                        contentStr += "\n状态:查找中";
                        break;
                }
            } catch (NumberFormatException e) {
                // Non-numeric status is shown as it is. An empty string also lands here and shows
                // the label with no value.
                contentStr += "\n状态:" + zhuangtai;
            }
        }
        if (docnum != null && docnum.length() > 0) {
            contentStr += "\n图书编号:" + docnum;
        }
        if (isCanPre != null && isCanPre.length() > 0) {
            // Only the exact string "true" gives the reservable label. Any other non-empty value
            // gives the not-reservable one.
            contentStr += "\n" + (isCanPre.equals("true") ? "单册可以预约" : "单册不可以预约");
        }
        if (loanDate != null && loanDate.length() > 0) {
            contentStr += "\n单册借阅日期:" + loanDate;
        }
        if (returnDate != null && returnDate.length() > 0) {
            contentStr += "\n单册归还日期:" + returnDate;
        }
        if (cancelReserveDate != null && cancelReserveDate.length() > 0) {
            contentStr += "\n取消预约时间:" + cancelReserveDate;
        }
        content.setText(contentStr);
        return view;
    }

    public String id2String(int id) {
        // Looks up a string resource through the adapter's context.
        return context.getResources().getString(id);
    }

    /**
     * 第一步
     */
    private void dopreReserve(String preReserveURL) {
        // The new request replaces preRequest on each tap. Its listener is set before posting so
        // every callback reaches prelistener.
        preRequest = new Request_noparse(context);
        preRequest.setRequestUrl(preReserveURL);
        preRequest.setRequestListener(prelistener);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The parameter list is empty because everything, including the encrypted credentials, is
        // carried in the URL query.
        preRequest.postRequest(params);
        // The masked URL is logged after the post, so it is logged whether the request later
        // succeeds or fails.
        Log.e("执行预约第一步", preReserveURL.replaceAll("&param=.*", "&param=***"));
    }

    private void reserve(String reserveUrl) {
        // ActivityManager.user must be non-null here. The credentials are re-read and re-encrypted
        // at the time of the second step.
        String p = "uid=" + ActivityManager.user.getAccountId().trim() + "&pw="
                + ActivityManager.user.getPassword().trim();
        String url = reserveUrl + "&unitid="
                + ActivityManager.info.getUnitID() + "&t=84&param="
                + AESUtil.aesEncrypt(p, Common.getKey());
        Log.e("第二步预约", url.replaceAll("&param=.*", "&param=***"));
        // Stored in a field so the progress dialog's cancel handler can cancel it. Until it is
        // set, that handler skips it.
        reserveRequest = new Request_noparse(context);
        reserveRequest.setRequestUrl(url);
        reserveRequest.setRequestListener(reserveListener);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        reserveRequest.postRequest(params);
    }
}
