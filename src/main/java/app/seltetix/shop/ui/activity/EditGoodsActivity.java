/*
 * Lets a shop owner create a new goods item, or edit one passed in the intent, and send it to the
 * server. initView builds the form and a three-column image grid whose adapter reads imgList
 * directly. initData must run after it to fill the form and imgList from the intent extras.
 * imgList keeps the main image at index 0 and gallery images after it, plus an empty string at the
 * end as an upload slot while there are fewer than nine entries. Picking a photo uploads it at
 * once and appends the returned path. Save copies the form into the goods object, splits imgList
 * into a main image and a comma-joined gallery, then adds or edits.
 */
package app.seltetix.shop.ui.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.seltetix.shop.R;
import app.seltetix.shop.adapter.RecyclerViewAdapter.GridSpacingItemDecoration;
import app.seltetix.shop.adapter.RecyclerViewAdapter.RecyclerViewAdapter;
import app.seltetix.shop.adapter.RecyclerViewAdapter.SortCallBasck;
import app.seltetix.shop.bean.IdBean;
import app.seltetix.shop.bean.IndexGoodsListBean;
import app.seltetix.shop.bean.ShopDetailBean;
import app.seltetix.shop.dialog.PickPictureDialog;
import app.seltetix.shop.dialog.TitleSelectDialog;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.ImageLoaderUtil;
import app.seltetix.shop.utils.LoadingProgress;
import app.seltetix.shop.utils.MyToast;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.UIHelper;

import bc.com.light3d.bean.UploadBean;

import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class EditGoodsActivity extends BaseActivity {

    private TextView tv_title;
    private TextView tv_delete;
    private EditText et_name;
    private EditText et_prize;
    private EditText et_category;
    private EditText et_stock;
    private EditText et_delivery;
    private RadioGroup rg;
    private RecyclerView rv;
    private TextView tv_save;

    /**
     * Holds the item being edited, or a blank one in add mode; the category and delivery dialogs
     * write into it directly and save() sends it.
     */
    private IndexGoodsListBean.Data.Goods goods;
    private PickPictureDialog pickPictureDialog;

    private RecyclerViewAdapter rva;
    /**
     * Shared with the adapter and the drag helper, so every change to it is followed by an adapter
     * notify call to update the grid.
     */
    private List<String> imgList = new ArrayList<>();
    private TitleSelectDialog categoryDialog;
    private TitleSelectDialog deliveryDialog;
    /**
     * Categories from the intent, in the same order as categorylist; the category dialog relies on
     * this when it maps a picked position back to a category id.
     */
    private ArrayList<ShopDetailBean.DataBean.ShopcatsBean> shopcats;

    private List<TitleSelectDialog.SelectData> categorylist = new ArrayList<>();
    private List<TitleSelectDialog.SelectData> deliverylist = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_edit_goods);

        tv_title = findViewById(R.id.tv_title);
        tv_delete = findViewById(R.id.tv_delete);
        tv_save = findViewById(R.id.tv_save);
        et_name = findViewById(R.id.et_name);
        et_prize = findViewById(R.id.et_prize);
        et_category = findViewById(R.id.et_category);
        et_stock = findViewById(R.id.et_stock);
        et_delivery = findViewById(R.id.et_delivery);
        rg = findViewById(R.id.rg);
        rv = findViewById(R.id.rv);

        tv_delete.setOnClickListener(onClickListener);
        et_category.setOnClickListener(onClickListener);
        et_delivery.setOnClickListener(onClickListener);
        tv_save.setOnClickListener(onClickListener);

        rv.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false));
        // Spacing is 10dp converted to pixels through the screen density, e.g. 30 px at density
        // 3.0.
        rv.addItemDecoration(new GridSpacingItemDecoration(3, (int) (10 * getResources().getDisplayMetrics().density), false));
        rva = initAdapter();
        rv.setAdapter(rva);
        // The drag callback is given the adapter and imgList itself, so it works on the same list
        // the grid shows.
        new ItemTouchHelper(new SortCallBasck<>(this, rva, imgList)).attachToRecyclerView(rv);
    }

    @Override
    protected void initData() {
        // A missing goods extra means add mode; shopcats is iterated right away, so the intent
        // must always carry it.
        goods = (IndexGoodsListBean.Data.Goods) getIntent().getSerializableExtra("goods");
        shopcats = (ArrayList<ShopDetailBean.DataBean.ShopcatsBean>) getIntent().getSerializableExtra("shopcats");
        for (ShopDetailBean.DataBean.ShopcatsBean shopcatsBean : shopcats) {
            categorylist.add(new TitleSelectDialog.SelectData("", shopcatsBean.getCatName()));
        }
        // Fixed delivery choices; the chosen label text itself is what gets stored in goods.
        deliverylist.add(new TitleSelectDialog.SelectData("", "现货"));
        deliverylist.add(new TitleSelectDialog.SelectData("", "15天交期"));
        deliverylist.add(new TitleSelectDialog.SelectData("", "30天交期"));
        deliverylist.add(new TitleSelectDialog.SelectData("", "45天交期"));
        deliverylist.add(new TitleSelectDialog.SelectData("", "45天以上"));
        // A new item gets a blank object and no delete button, so its grid starts with only the
        // empty upload slot.
        if (goods == null) {
            goods = new IndexGoodsListBean.Data.Goods();
            tv_title.setText("新增商品");
            tv_delete.setVisibility(View.GONE);
        } else {
            tv_title.setText("编辑商品");
            et_name.setText(goods.getGoodsName());
            et_prize.setText(goods.getShopPrice());
            for (ShopDetailBean.DataBean.ShopcatsBean shopcatsBean : shopcats) {
                // The category name is found by matching ids; if none matches, the field stays
                // empty and saving will store id 0.
                if (shopcatsBean.getCatId() == goods.getShopCatId1()) {
                    et_category.setText(shopcatsBean.getCatName());
                }
            }
            // Concatenated into a String because setText(int) would treat the number as a resource
            // id.
            et_stock.setText("" + goods.getGoodsStock());
            et_delivery.setText(goods.getDelivery());
            // isSale 1 checks rb_1; any other value checks rb_0.
            rg.check(goods.getIsSale() == 1 ? R.id.rb_1 : R.id.rb_0);
            // Main image first, then the gallery split on commas, e.g. "a.jpg,b.jpg" adds two more
            // entries.
            imgList.add(goods.getGoodsImg());
            if (!TextUtils.isEmpty(goods.getGallery())) {
                for (String gallery : goods.getGallery().split(",")) {
                    imgList.add(gallery);
                }
            }
        }
        // The upload slot is added only under nine entries; e.g. main image plus three gallery
        // images gives four, so a fifth, empty entry is appended.
        if (imgList.size() < 9) {
            imgList.add("");
        }

        ((SimpleItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);
        // Rebinds every cell; change animations are switched off just before so this full refresh
        // does not cross-fade each image.
        rva.notifyItemRangeChanged(0, rva.getItemCount());
    }

    /**
     * Holds the photo view and the cancel overlay of one item_photo cell.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_photo;
        RelativeLayout rl_cancel;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_photo = itemView.findViewById(R.id.iv_photo);
            rl_cancel = itemView.findViewById(R.id.rl_cancel);
        }
    }

    private RecyclerViewAdapter initAdapter() {
        return new RecyclerViewAdapter<ViewHolder, String>(EditGoodsActivity.this, rv, imgList, false, R.layout.item_photo) {
            @Override
            protected ViewHolder getViewHolder(View view) {
                return new ViewHolder(view);
            }

            @Override
            protected void onBindView(ViewHolder holder, int position, String iNote) {
                // An empty entry is the upload slot: upload icon, no cancel overlay, tap opens the
                // picker. Any other entry is an image path whose tap opens the viewer.
                if (TextUtils.isEmpty(iNote)) {
                    holder.iv_photo.setImageResource(R.mipmap.img_upload);
                    holder.rl_cancel.setVisibility(View.GONE);
                    holder.iv_photo.setOnClickListener(view -> addPhoto());
                } else {
                    ImageLoaderUtil.displayImage(iNote, holder.iv_photo);
                    holder.rl_cancel.setVisibility(View.VISIBLE);
                    holder.iv_photo.setOnClickListener(view -> showPhoto(position));
                }
                // The overlay's first child is made non-clickable so taps on it reach the
                // overlay's own listener.
                holder.rl_cancel.getChildAt(0).setClickable(false);
                holder.rl_cancel.setOnClickListener(view -> {
                    // Removes the entry at the bound position, then notifies the removal and
                    // rebinds the rest so later cells get their new positions.
                    imgList.remove(position);
                    // Restore the upload slot only when none is left
                    if (imgList.size() == 8 && !imgList.contains("")) {
                        // E.g. nine images and no slot: removing one leaves eight, so an empty
                        // slot goes back at the end.
                        imgList.add("");
                    }
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, imgList.size());
                });
            }

            @Override
            protected void onItemClick(ViewHolder holder, int position, String iNote) {
            }

            @Override
            protected void onItemLongClick(ViewHolder holder, int position, String iNote) {
            }

            @Override
            protected void onLoadMore() {
            }
        };
    }


    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves delete, category, delivery and save.
            switch (v.getId()) {
                case R.id.tv_delete:
                    // Delete only shows a notice; no request is made.
                    MyToast.show(EditGoodsActivity.this, "移动端不支持删除操作");
                    break;
                case R.id.et_category:
                    // Each dialog is built on first tap and reused afterwards.
                    if (categoryDialog == null) {
                        categoryDialog = new TitleSelectDialog(EditGoodsActivity.this, "分类", categorylist, (position, data) -> {
                            // position indexes shopcats directly because categorylist was built
                            // from it in the same order.
                            goods.setShopCatId1(shopcats.get(position).getCatId());
                            et_category.setText(data.str);
                        });
                    }
                    categoryDialog.show();
                    break;
                case R.id.et_delivery:
                    if (deliveryDialog == null) {
                        deliveryDialog = new TitleSelectDialog(EditGoodsActivity.this, "交货期", deliverylist, (position, data) -> {
                            goods.setDelivery(data.str);
                            et_delivery.setText(data.str);
                        });
                    }
                    deliveryDialog.show();
                    break;
                case R.id.tv_save:
                    // Name and price are required; an empty category is allowed and stored as id
                    // 0; stock, delivery, sale state and at least one image are then required in
                    // turn.
                    if (TextUtils.isEmpty(et_name.getText().toString())) {
                        MyToast.show(EditGoodsActivity.this, "请输入商品名称");
                        return;
                    } else if (TextUtils.isEmpty(et_prize.getText().toString())) {
                        MyToast.show(EditGoodsActivity.this, "请输入商品价格");
                        return;
                    } else if (TextUtils.isEmpty(et_category.getText().toString())) {
                        goods.setShopCatId1(0);
                    }
                    if (TextUtils.isEmpty(et_stock.getText().toString())) {
                        MyToast.show(EditGoodsActivity.this, "请输入商品库存");
                        return;
                    } else if (TextUtils.isEmpty(et_delivery.getText().toString())) {
                        MyToast.show(EditGoodsActivity.this, "请选择交货期");
                        return;
                    } else if (rg.getCheckedRadioButtonId() == -1) {
                        MyToast.show(EditGoodsActivity.this, "请选择商品状态");
                        return;
                    } else if (imgList.size() <= 1) {
                        MyToast.show(EditGoodsActivity.this, "请选择商品图片");
                        return;
                    }
                    goods.setGoodsName(et_name.getText().toString());
                    goods.setShopPrice(et_prize.getText().toString());
                    // Integer.parseInt needs whole-number text in int range; anything else throws
                    // NumberFormatException.
                    goods.setGoodsStock(Integer.parseInt(et_stock.getText().toString()));
                    goods.setDelivery(et_delivery.getText().toString());
                    goods.setIsSale(rg.getCheckedRadioButtonId() == R.id.rb_1 ? 1 : 0);
                    // Index 0 is the main image; everything after it goes to the gallery.
                    goods.setGoodsImg(imgList.get(0));

                    // Joins the remaining non-empty entries with commas and trims the trailing
                    // comma; e.g. ["a","b","c",""] gives "b,c", and a single image gives an empty
                    // gallery.
                    String gallery = "";
                    for (int i = 1; i < imgList.size(); i++) {
                        if (!TextUtils.isEmpty(imgList.get(i))) {
                            gallery += imgList.get(i) + ",";
                        }
                    }
                    gallery = gallery.length() > 0 ? gallery.substring(0, gallery.length() - 1) : gallery;
                    goods.setGallery(gallery);

                    save();
                    break;
            }
        }
    };

    private void addPhoto() {
        // The picker is created once and reports the chosen file to onResponseListener.
        if (pickPictureDialog == null) {
            pickPictureDialog = new PickPictureDialog(this, onResponseListener);
        }
        pickPictureDialog.show();
    }

    private void showPhoto(int position) {
        // The viewer gets only real image paths, without the upload slot, and position is used as
        // its start index.
        List<String> list = new ArrayList<>();
        for (String bean : imgList) {
            if (!TextUtils.isEmpty(bean)) {
                list.add(bean);
            }
        }
        UIHelper.showImage(this, list, position);
    }

    PickPictureDialog.OnResponseListener onResponseListener = new PickPictureDialog.OnResponseListener() {
        @Override
        public void onResponse(String s, String path, Bitmap bitmap) {
            File file = new File(path);
            // Uploads at once behind a loading indicator, which the callback cancels before
            // checking the status.
            LoadingProgress.show(EditGoodsActivity.this);
            ApiClient.uploadHead(EditGoodsActivity.this, getToken(), "goods", 1, file, new Network.OnNetNorkResultListener<UploadBean>() {
                @Override
                public void onNetworkResult(String result, UploadBean data, ResponseInfo<String> response) throws JSONException {
                    LoadingProgress.cancel();
                    if (data.getStatus() == 1) {
                        // On success empty entries are dropped so the new path is appended after
                        // the existing images, then a fresh slot goes back at the end if still
                        // under nine entries.
                        for (int i = 0; i < imgList.size(); i++) {
                            if (TextUtils.isEmpty(imgList.get(i))) {
                                imgList.remove(i);
                            }
                        }
                        // The stored path is savePath followed by name.
                        imgList.add(data.getSavePath() + data.getName());
                        if (imgList.size() < 9) {
                            imgList.add("");
                        }
                        ((SimpleItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);
                        rva.notifyItemRangeChanged(0, rva.getItemCount());
                    } else {
                        // On failure the server message is shown and imgList is left unchanged.
                        MyToast.show(EditGoodsActivity.this, data.getMsg());
                    }
                }
            });
        }
    };

    private void save() {
        LoadingProgress.show(EditGoodsActivity.this);
        // A goods id of -1 sends an add request and any other id an edit; both report to the same
        // listener.
        if (goods.getGoodsId() == -1) {
            ApiClient.addMyGoods(this, getToken(), goods, onNetNorkResultListener);
        } else {
            ApiClient.editMyGoods(this, getToken(), goods, onNetNorkResultListener);
        }
    }

    Network.OnNetNorkResultListener onNetNorkResultListener = new Network.OnNetNorkResultListener<IdBean>() {
        @Override
        public void onNetworkResult(String result, IdBean data, ResponseInfo<String> response) throws JSONException {
            LoadingProgress.cancel();
            // The server message is shown either way; the screen closes only on status 1.
            MyToast.show(EditGoodsActivity.this, data.getMsg());
            if (data.getStatus() == 1) {
                // The returned id is stored on goods before posting, so event subscribers receive
                // the saved item with its id.
                goods.setGoodsId(Integer.parseInt(data.getData().getId()));
                EventBus.getDefault().post(goods);
                finish();
            }
        }
    };
}
