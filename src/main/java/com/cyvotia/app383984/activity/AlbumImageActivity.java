/*
 * Shows one album image full screen under the social action bar. The image url and caption come
 * from the intent extras. onCreate shows the flipper's first child and builds an ImageLoadCallback
 * around the flipper, image view and caption. It then asks the shared image cache to load the url,
 * passing an ActivityCallback made for this activity. onMessage hands messages with what 10002 to
 * that ImageLoadCallback.
 */
package com.cyvotia.app383984.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app383984.AppManager;
import com.cyvotia.app383984.R;
import com.cyvotia.app383984.gallery.callback.ActivityCallback;
import com.cyvotia.app383984.gallery.loader.ImageLoadCallback;
import com.cyvotia.app383984.services.LogService;
import com.cyvotia.app383984.socialize.SocializeActionBar;

public class AlbumImageActivity extends BaseActivity {

    private ImageLoadCallback imageController;
    private ActivityCallback imageCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);

    	Window window = getWindow();
    	window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        String url = this.getIntent().getExtras().getString("url");
        String caption = this.getIntent().getExtras().getString("caption");
        
        // The url is passed to the action bar as well as used for loading.
        setContentView(SocializeActionBar.show(this, R.layout.album_image_view, url));

        ViewFlipper flipper = (ViewFlipper)findViewById(R.id.album_content_flipper);
        ImageView image = (ImageView)findViewById(R.id.album_image);
        TextView captionText = (TextView)findViewById(R.id.album_caption);
        
        flipper.setDisplayedChild(0);
       
        // clear old image
        if (imageController != null) {
        	LogService.getLogger().debug("Disposing image");
        	// recycleBitmap is static, so it acts on class-level state rather than on the
        	// imageController instance.
        	ImageLoadCallback.recycleBitmap(); 
        }

        imageController = new ImageLoadCallback(flipper, image, captionText, url, caption);
        
        // start loading this image
        imageCallback = new ActivityCallback(this);
        AppManager.getInstance().getImageService().getImageCache().load(url, imageCallback);

    }

    @Override
    protected final void onMessage(Message message) {

        // Messages with any other what value are ignored.
        switch (message.what) {
            case 10002:
                imageController.handle(this, message);
                break;
        }
    }

    @Override
    protected void onDestroy() {
    	
    	// recycle the bitmap before the activity goes away
    	if (imageController != null) {
    		LogService.getLogger().debug("Disposing image");
    		ImageLoadCallback.recycleBitmap();
    	}
    	
    	super.onDestroy();
    }
    
}
