/*
 * Shows the user's agent service contacts in a list, with the mall name, agent phone and shop logo
 * above it. initView only builds the adapter. The fetch runs in onResume, so the data reloads each
 * time the screen returns to the foreground, and only after the token check passes. The raw JSON
 * of the reply is read directly, and the header and list are filled on the UI thread.
 */
package app.seltetix.shop.ui.activity;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.seltetix.shop.R;
import app.seltetix.shop.adapter.BaseAdapterHelper;
import app.seltetix.shop.adapter.QuickAdapter;
import app.seltetix.shop.bean.Bean;
import app.seltetix.shop.bean.MyServiceBean;
import app.seltetix.shop.cons.Constance;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.ImageLoaderUtil;
import app.seltetix.shop.utils.Network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyServiceActivity extends BaseActivity {

    private List<MyServiceBean.AgentService> agentServices;
    private QuickAdapter<MyServiceBean.AgentService> adapter;
    private TextView tv_name;
    private TextView tv_phone;
    private ImageView iv_head;
    private TextView tv_address;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_service);
        tv_name = findViewById(R.id.tv_name);
        tv_phone = findViewById(R.id.tv_phone);
        iv_head = findViewById(R.id.iv_head);
        tv_address = findViewById(R.id.tv_address);
        ListView lv = findViewById(R.id.lv_kefu);
        // Each row shows the name, phone, telephone, QQ and WeChat of one service contact, each
        // turned into text by string concatenation.
        adapter = new QuickAdapter<MyServiceBean.AgentService>(this, R.layout.item_agent_service) {
            @Override
            protected void convert(BaseAdapterHelper helper, MyServiceBean.AgentService item) {
                helper.setText(R.id.tv_name, item.getName() + "");
                helper.setText(R.id.tv_phone, item.getPhone() + "");
                helper.setText(R.id.tv_mobile, item.getTelephone() + "");
                helper.setText(R.id.tv_qq, item.getQq() + "");
                helper.setText(R.id.tv_wx, item.getWechat() + "");
            }
        };
        lv.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returns without sending a request when checkTokenAndShowLogin returns false.
        if (!(checkTokenAndShowLogin()))
            return;
        ApiClient.getAgentService(this, getToken(), new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String code, Bean bean, ResponseInfo<String> info) throws JSONException {

                // The raw body in info.result is parsed instead of the Bean argument;
                // getJSONObject and getJSONArray throw JSONException if data or agentService is
                // missing.
                JSONObject jsonObject = new JSONObject(info.result);
                JSONObject data = jsonObject.getJSONObject(Constance.data);

                agentServices = new Gson().fromJson(data.getJSONArray(Constance.agentService).toString(), new TypeToken<List<MyServiceBean.AgentService>>() {
                }.getType());
                // With no contacts it returns before any view is touched, so the header also keeps
                // its earlier content.
                if (agentServices == null || agentServices.size() <= 0)
                    return;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.replaceAll(agentServices);
                        tv_name.setText(data.optString(Constance.mallName));
                        JSONObject agent = data.optJSONObject("agent");
                        // The phone comes from a nested agent object, and the text is empty when
                        // that object is absent.
                        tv_phone.setText(agent != null ? agent.optString("phone") : "");
                        ImageLoaderUtil.displayImage(data.optString(Constance.shopLogo), iv_head);
                    }
                });
            }
        });
    }

    /**
     * Empty because all loading is done in onResume.
     */
    @Override
    protected void initData() {

    }
}
