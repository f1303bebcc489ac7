/*
 * Shows the signed-in user's QR code, which encodes "benben_" followed by the username, under a
 * header whose tap closes the screen. The username comes from UserSession and is encoded with
 * ZXing in createQrBitmap.
 */
package com.torvano.benben83.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;
import java.util.Map;

import com.torvano.benben83.R;
import com.torvano.benben83.util.UserSession;

/**
 * 我的二维码，显示当前登录用户名生成的二维码
 */

public class DimensionActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_dimension);
        initHeader();
        String username = UserSession.getInstance().getUsername();

        try {
            // If encoding fails, the exception is only printed and the image view keeps whatever
            // it showed before.
            Bitmap bitmap = createQrBitmap("benben_"+ username , BarcodeFormat.QR_CODE);
            ((ImageView)findViewById(R.id.iv_my_qr)).setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }


    }

    /**
     * The whole header row acts as the back button and carries the title.
     */
    private void initHeader(){
        LinearLayout headerLayout = (LinearLayout) findViewById(R.id.ll_header_view_with_back);
        headerLayout.setVisibility(View.VISIBLE);
        headerLayout.setClickable(true);
        headerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView headerView = (TextView) findViewById(R.id.header_Title);
        headerView.setText("我的二维码");
    }


    /**
     * Encodes str in the given format at a requested 400 by 400, with a UTF-8 character-set hint
     * so non-ASCII usernames encode correctly. Width and height are read back from the matrix
     * instead of assuming 400. Set modules are painted black in a row-major array: with width 400,
     * module (5, 2) lands at index 805. Unset entries stay 0, which in ARGB_8888 is fully
     * transparent rather than white, so light modules show whatever lies behind the image.
     */
    public Bitmap createQrBitmap(String str, BarcodeFormat format) throws WriterException {
        MultiFormatWriter writer = new MultiFormatWriter();

        Map<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");

        BitMatrix bitMatrix = writer.encode(str, format, 400, 400, hints);
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();

        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (bitMatrix.get(x, y)) {
                    pixels[y * width + x] = Color.BLACK;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

}
