/*
 * Shows a bottom sheet for picking a three-level region path, loading each level from
 * ApiClient.getRegion by parent id, starting with "0". Three ListViews share one screen slot.
 * Tapping a row stores its name in regionStrings, sets the matching title TextView and fetches
 * that row's children into the next list, and only the list filled last stays visible. When a
 * level comes back empty, or a third-level row is tapped, the chosen id and the joined names go to
 * OnResponseListener. A preset underscore-separated id path replays these selections
 * automatically, one level per network response.
 */
package app.seltetix.shop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.seltetix.shop.R;
import app.seltetix.shop.bean.RegionBean;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.DisplayUtil;
import app.seltetix.shop.utils.MyShare;
import app.seltetix.shop.utils.Network;

import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class RegionDialog extends Dialog {
    /**
     * Names picked at each of the three levels. They are joined with spaces for
     * OnResponseListener, and they are emptied from the first level that has no children.
     */
    private String[] regionStrings = {"", "", ""};
    /**
     * Numeric ids as strings, one per level. Empty entries are skipped by the auto-select loop in
     * getData. A title tap replaces the array with four empty strings, so no further
     * auto-selection happens.
     */
    private String[] areaIdPath;//当前省/市/区的ID

    /**
     * Backing lists for lv0, lv1 and lv2. The adapters keep these exact list objects, so getData
     * refills them in place with clear and addAll. Assigning a new list to a field would leave its
     * adapter showing the old one.
     */
    private List<RegionBean.Data> regionBeans0 = new ArrayList();
    private List<RegionBean.Data> regionBeans1 = new ArrayList();
    private List<RegionBean.Data> regionBeans2 = new ArrayList();


    private LinearLayout ll_content;
    private TextView tv0, tv1, tv2;
    private ListView lv0, lv1, lv2;
    private OnResponseListener onResponseListener;


    /**
     * areaPath must not be null, since it is split at once. For example "11_1101_110105" becomes
     * three ids, and an empty string gives a single empty entry, which is skipped.
     */
    public RegionDialog(@NonNull Context context, String areaPath, OnResponseListener onResponseListener) {
        super(context, R.style.SpecDialog);
        this.areaIdPath = areaPath.split("_");
        this.onResponseListener = onResponseListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_region);
        Window window = getWindow();
        // Pins the window to the bottom at full width with content height; initView then resizes
        // the content.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        initView();
    }

    private void initView() {
        ll_content = findViewById(R.id.ll_content);
        // Runs after the view is attached and laid out. It fixes ll_content at half of the second
        // value from DisplayUtil.getScreenRelatedInformation using integer division, so 1921 gives
        // 960.
        ll_content.post(new Runnable() {
            @Override
            public void run() {
                int height = ll_content.getHeight();
                int screenHeight = DisplayUtil.getScreenRelatedInformation(getContext())[1] * 1 / 2;
                ll_content.setLayoutParams(new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, screenHeight));
            }
        });

        tv0 = findViewById(R.id.tv0);
        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        lv0 = findViewById(R.id.lv0);
        lv1 = findViewById(R.id.lv1);
        lv2 = findViewById(R.id.lv2);

        // Adapters are bound to the still-empty lists before any fetch, so a response only has to
        // notify them.
        bindListView(lv0, regionBeans0);
        bindListView(lv1, regionBeans1);
        bindListView(lv2, regionBeans2);

        initOnItemClickListener();
        initTvClickListener();

        // Parent id "0" loads the first level. Deeper levels are fetched from the item click
        // handlers or from the preset path in getData.
        getData("0", lv0, regionBeans0, tv0);
    }

    /**
     * Makes tv0 and tv1 act as tabs for going back. Tapping one reopens that level's list and
     * hides the titles of deeper levels. It also wipes areaIdPath so the next response does not
     * re-select the preset path. Names in regionStrings stay until a new row is tapped.
     */
    private void initTvClickListener() {
        View.OnClickListener ol = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                areaIdPath = new String[]{"", "", "", ""};
                lv0.setVisibility(View.GONE);
                lv1.setVisibility(View.GONE);
                lv2.setVisibility(View.GONE);

                // All lists were hidden above, so each case only reveals the list it returns to.
                // tv0 stays visible when going back to the second level.
                switch (view.getId()) {
                    case R.id.tv0:
                        tv1.setVisibility(View.INVISIBLE);
                        tv2.setVisibility(View.INVISIBLE);
                        lv0.setVisibility(View.VISIBLE);
                        break;

                    case R.id.tv1:
                        tv2.setVisibility(View.INVISIBLE);
                        lv1.setVisibility(View.VISIBLE);
                        break;

                    case R.id.tv2:
                        break;
                    default:
                        break;
                }
            }
        };
        tv0.setOnClickListener(ol);
        tv1.setOnClickListener(ol);
    }

    private void initOnItemClickListener() {
        lv0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes regionBeans0 directly, because the adapter's getItem returns
                // null.
                tv0.setText(regionBeans0.get(i).getAreaName());
                regionStrings[0] = regionBeans0.get(i).getAreaName();
                // Loads the children of the tapped area into lv1. Once they arrive, tv1 gets its
                // placeholder text and is shown.
                getData("" + regionBeans0.get(i).getAreaId(), lv1, regionBeans1, tv1);
            }
        });

        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                tv1.setText(regionBeans1.get(i).getAreaName());
                regionStrings[1] = regionBeans1.get(i).getAreaName();
                getData("" + regionBeans1.get(i).getAreaId(), lv2, regionBeans2, tv2);
            }
        });

        lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A third-level tap ends the selection and reports this row's own id together with
                // all three names.
                tv2.setText(regionBeans2.get(i).getAreaName());
                regionStrings[2] = regionBeans2.get(i).getAreaName();
                tv2.setVisibility(View.VISIBLE);

                if (onResponseListener != null) {
                    // Each name is followed by one space, so "A", "B", "C" become "A B C " with a
                    // trailing space.
                    String address = "";
                    for (String region : regionStrings) {
                        address += region + " ";
                    }
                    onResponseListener.onResponse("" + regionBeans2.get(i).getAreaId(), address);
                }
            }
        });


    }


    /**
     * The adapter reads the given list on every call, so its rows follow whatever getData puts
     * into that list.
     */
    private void bindListView(ListView lv, List<RegionBean.Data> regionBeans) {
        final List<RegionBean.Data> beans = regionBeans;
        lv.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return beans.size();
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                View inflate = View.inflate(getContext(), R.layout.item_region, null);
                ((TextView) inflate.findViewById(R.id.tv)).setText(beans.get(i).getAreaName());
                return inflate;
            }
        });

    }


    /**
     * Fetches the children of parentId using the stored token. On a non-empty reply it fills
     * regionBeans, puts the placeholder on tv_next and makes lv the only visible list. On an empty
     * reply, names from tv_next's level down are cleared and parentId itself is reported. A null
     * data field changes nothing.
     */
    private void getData(String parentId, final ListView lv, final List<RegionBean.Data> regionBeans, final TextView tv_next) {
        ApiClient.getRegion(getContext(), MyShare.get(getContext()).getString("token"), parentId, new Network.OnNetNorkResultListener<RegionBean>() {
            @Override
            public void onNetworkResult(String s, RegionBean regionBean, ResponseInfo<String> responseInfo) throws JSONException {
                if (regionBean.getData() != null) {
                    if (regionBean.getData().size() > 0) {
                        regionBeans.clear();
                        regionBeans.addAll(regionBean.getData());
                        lv0.setVisibility(View.GONE);
                        lv1.setVisibility(View.GONE);
                        lv2.setVisibility(View.GONE);

                        tv_next.setText("请选择");
                        tv_next.setVisibility(View.VISIBLE);
                        lv.setVisibility(View.VISIBLE);
                        ((BaseAdapter) lv.getAdapter()).notifyDataSetChanged();
                    } else {
                        // The start index follows the title being filled: tv2 clears from 2, tv1
                        // from 1 and tv0 from 0. For example, a second-level area with no children
                        // clears only regionStrings[2].
                        for (int k = tv_next == tv2 ? 2 : tv_next == tv1 ? 1 : 0; k < regionStrings.length; k++) {
                            regionStrings[k] = "";
                        }
                        if (onResponseListener != null) {
                            String address = "";
                            for (String region : regionStrings) {
                                address += region + " ";
                            }
                            // This is an item with no children. Its own id is reported, and names
                            // below it are left empty.
                            onResponseListener.onResponse(parentId, address);
                        }
                    }

                    // Replays the preset path. Each non-empty id in areaIdPath is looked up in
                    // this response. A match at level i sets that level's title and name, and for
                    // levels 0 and 1 it fetches the next level, whose response runs this loop
                    // again. For example, the path "11_1101" selects 11 from the first reply and
                    // 1101 from the second.
                    for (int i = 0; i < areaIdPath.length; i++) {
                        if (!TextUtils.isEmpty(areaIdPath[i])) {
                            for (int j = 0; j < regionBean.getData().size(); j++) {
                                if (regionBean.getData().get(j).getAreaId() == Integer.parseInt(areaIdPath[i])) {
                                    if (i == 0) {
                                        tv0.setText(regionBeans0.get(j).getAreaName());
                                        regionStrings[0] = regionBeans0.get(j).getAreaName();
                                        getData("" + regionBeans0.get(j).getAreaId(), lv1, regionBeans1, tv1);

                                    } else if (i == 1) {
                                        tv1.setText(regionBeans1.get(j).getAreaName());
                                        regionStrings[1] = regionBeans1.get(j).getAreaName();
                                        getData("" + regionBeans1.get(j).getAreaId(), lv2, regionBeans2, tv2);

                                    } else if (i == 2) {
                                        tv2.setText(regionBeans2.get(j).getAreaName());
                                        regionStrings[2] = regionBeans2.get(j).getAreaName();
                                        tv2.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }
                }

            }
        });
    }


    /**
     * regionId is the id of the last chosen area as a string. regionNames holds the space-joined
     * names, with empty slots for levels that were not reached.
     */
    public interface OnResponseListener {
        void onResponse(String regionId, String regionNames);
    }


}
