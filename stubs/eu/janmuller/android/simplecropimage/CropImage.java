// Stand-in for the crop screen of simple-crop-image-lib (eu.janmuller.android.simplecropimage), which
// no repository serves. Only what PickImageBussiness starts: it crops the image at "image-path" to the
// largest centred rectangle of aspect "aspectX":"aspectY", writes it back in the same format (PNG for
// a .png path, else JPEG) and returns RESULT_OK with "image-path". There is no crop frame to move.
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;

public class CropImage extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("image-path");
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source != null) {
            int width = source.getWidth();
            int height = source.getHeight();
            int aspectX = getIntent().getIntExtra("aspectX", width);
            int aspectY = getIntent().getIntExtra("aspectY", height);
            if (width * aspectY > height * aspectX) {
                width = height * aspectX / aspectY;
            } else {
                height = width * aspectY / aspectX;
            }
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                    (source.getHeight() - height) / 2, width, height);
            try (FileOutputStream out = new FileOutputStream(path)) {
                cropped.compress(path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
                        : Bitmap.CompressFormat.JPEG, 90, out);
                setResult(RESULT_OK, new Intent().putExtra("image-path", path));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
