/*
 * Builds an organisation's QR business card: the name and a scan hint, the organisation logo as
 * avatar, and a QR code whose content is a vCard carrying the organisation id and the current user
 * id. The MpOrgs given to getInstance travels in the arguments bundle and is read back in
 * onCreate; without it the view stays empty. The QR code is generated only once an avatar bitmap
 * is settled, either after Glide delivers the logo or straight away with the default drawable. A
 * 50 by 50 copy of that avatar is then painted onto the code's centre.
 */
package com.dorlaria.mine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpOrgs;
import com.dorlaria.contact.fragment.BaseFragment;
import com.dorlaria.utils.ImageLoaderUtils;

import java.io.UnsupportedEncodingException;

/**
 * 二维码名片
 */
public class QrCodeCardFragment extends BaseFragment {
    private ImageView imgAvatar;
    private TextView tvName, tvScanTip;
    private MpOrgs mpOrgs;
    private ImageView imgQrCodeResult;
    /**
     * resultMap holds the latest QR bitmap. headBitmap is the avatar stamped into its middle, set
     * either by the logo load or from the default resource.
     */
    private Bitmap resultMap, headBitmap;

    public static QrCodeCardFragment getInstance(MpOrgs mpOrgs) {
        QrCodeCardFragment fragment = new QrCodeCardFragment();
        Bundle args = new Bundle();
        // The same "mpOrgs" key is read back in onCreate.
        args.putSerializable("mpOrgs", mpOrgs);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mpOrgs = (MpOrgs) bundle.getSerializable("mpOrgs");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qr_code_card, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        imgAvatar = (ImageView) view.findViewById(R.id.img_avatar);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvScanTip = (TextView) view.findViewById(R.id.tv_scan_tip);
        imgQrCodeResult = (ImageView) view.findViewById(R.id.img_qr_code_result);
        if (mpOrgs != null) {
            tvName.setText(TextUtils.isEmpty(mpOrgs.orgName) ? "" : mpOrgs.orgName);
            tvScanTip.setText(R.string.scan_org_qr_tip);
            if (!TextUtils.isEmpty(mpOrgs.orgLogo)) {
                // The load is asynchronous and the QR code is built inside the callback, so it
                // appears only when Glide delivers a non-null bitmap.
                ImageLoaderUtils.loadImageWithSimpleTarget(getActivity(), mpOrgs.orgLogo, R.drawable.contact_group, new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (resource != null) {
                            imgAvatar.setImageBitmap(resource);
                            headBitmap = resource;
                            initQRBitmap();
                        }
                    }
                });
            } else {
                imgAvatar.setImageResource(R.drawable.contact_group);
                initQRBitmap();
            }
        }
    }

    private void initQRBitmap() {
        String vcardData = "";
        if (mpOrgs != null) {
            vcardData = "BEGIN:VCARD";
            vcardData += "\nFN:" + mpOrgs.orgName;
            if (!TextUtils.isEmpty(mpOrgs.orgName))
                vcardData += "\nORG:" + mpOrgs.orgName;
            // This custom vCard property carries a small JSON object; for example, orgId 7 and
            // user id 42 give {"orgId":7,"fromId":42}. FN is always written, while ORG is added
            // only for a non-empty name.
            vcardData += "\nX-APPLYJOINORG:{\"orgId\":" + mpOrgs.orgId + ",\"fromId\":" + BaseApp.getCurrentUserId() + "}";
            vcardData += "\nEND:VCARD";
        }
        Bitmap bitmap = qrCodeImgFactory(vcardData);
        // A null result means encoding failed, and the image view then keeps whatever it showed
        // before.
        if (bitmap != null)
            imgQrCodeResult.setImageBitmap(bitmap);
    }

    private Bitmap qrCodeImgFactory(String content) {
        Bitmap bitmap = null;
        try {
            MultiFormatWriter writer = new MultiFormatWriter();

            // GBK bytes re-read as iso-8859-1 so the encoder keeps the raw byte sequence
            BitMatrix matrix = writer.encode(new String(content.getBytes("GBK"), "iso-8859-1"), BarcodeFormat.QR_CODE, 500, 500);
            // The code is requested at 500 by 500. The bitmap built from it is mutable, which the
            // Canvas drawing below needs.
            resultMap = matrixToBitmap(matrix);
            // Falls back to the default drawable when no logo bitmap arrived.
            if (headBitmap == null)
                headBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.contact_group);
            // Draws into resultMap in place, so the returned bitmap already carries the avatar.
            createQRCodeBitmapWithPortrait(resultMap, headBitmap);
            bitmap = resultMap;
        } catch (UnsupportedEncodingException | WriterException e) {
            return null;
        }
        return bitmap;
    }

    private Bitmap matrixToBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // Pixels are stored row by row: with width 500, module (3, 2) lands at index 2*500+3 =
        // 1003. Set modules become black and all others white.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private void createQRCodeBitmapWithPortrait(Bitmap qrcode, Bitmap portrait) {
        // portrait
        int portrait_W = portrait.getWidth();
        int portrait_H = portrait.getHeight();
        // scale
        float sx = 50;
        float sy = 50;

        Matrix matrix = new Matrix();
        // These factors map any avatar size to 50 by 50; for example, a 200 by 100 logo is scaled
        // by 0.25 horizontally and 0.5 vertically.
        matrix.postScale(sx / portrait_W, sy / portrait_H); // 产生缩放后的Bitmap对象
        Bitmap resizeBitmap = Bitmap.createBitmap(portrait, 0, 0, portrait_W,
                portrait_H, matrix, true);
        // center the 50x50 portrait on the QR code
        int deltaHeight = (qrcode.getHeight() - 50) / 2;
        // For a 500 by 500 code both offsets are (500 - 50) / 2 = 225, so the avatar covers 225 to
        // 275 on each axis.
        int deltaWidth = (qrcode.getWidth() - 50) / 2;

        Rect rect = new Rect(deltaWidth, deltaHeight,
                deltaWidth + 50, deltaHeight + 50);
        Canvas canvas = new Canvas(qrcode);

        // Paints over the QR pixels directly, since the Canvas wraps the code bitmap itself.
        canvas.drawBitmap(resizeBitmap, new Rect(0, 0, 50, 50), rect, null);
    }

    @Override
    protected void registerRequestHandler() {

    }
}
