/*
 * Configures Glide to keep its disk cache in a cnt/cache/glide folder under the storage location
 * that CntUtils reports, capped at CACHE_SIZE; it registers no components.
 */
package com.syrerio.cntraveler.service.glide;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.module.GlideModule;
import com.syrerio.cntraveler.service.utils.CntUtils;

import java.io.File;

public class SyrerioGlideModule implements GlideModule {

    private static final String TAG = "SyrerioGlideModule";

    /**
     * 128 MiB, that is 134,217,728 bytes.
     */
    private static final int CACHE_SIZE = 128 * 1024 * 1024;

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

        builder.setDiskCache(new DiskCache.Factory() {
            @Override
            public DiskCache build() {
                String strPath = CntUtils.getAccessableStorageFolderFile() + "/cnt/cache/glide/";
                File mFile = new File(strPath);
                mFile.mkdirs();
                Log.d(TAG, "applyOptions: strPath=" + strPath);
                return DiskLruCacheWrapper.get(mFile, CACHE_SIZE);
            }
        });

    }

    @Override
    public void registerComponents(Context context, Glide glide) {

    }

}
