/*
 * Loads images with Glide. displayImage serves the banner's ImageLoader, while the companion
 * helpers load plain images, bitmaps into a target, and avatars. Each request reuses
 * RequestOptions that are built once in the companion.
 */
package com.qs.a96345.utils

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.qs.a96345.R
import com.youth.banner.loader.ImageLoader

class GlideImageLoader : ImageLoader() {
    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        Glide.with(context).load(path).apply(options).into(imageView)
    }


    companion object {
        /**
         * Placeholder colour shown while loading, used by displayImage, loadImage and
         * loadOneImage.
         */
        private val options = RequestOptions().placeholder(R.color.color_ef)
        /**
         * These two options set only an error fallback, with no placeholder, so avatars show
         * nothing until they load or fail.
         */
        private val optionsMan= RequestOptions().error(R.drawable.ic_man_head)
        private val optionsWoman= RequestOptions().error(R.drawable.ic_women_head)

        /**
         * 加载头像
         */
        fun loadHead(context: Context, path: Any?, imageView: ImageView, sex:Int) {
            // A sex of 0 falls back to the women's head on error; any other value falls back to
            // the men's head.
            if (sex==0){
                Glide.with(context).load(path).apply(optionsWoman)
                    .into(imageView)
            }else{
                Glide.with(context).load(path).apply(optionsMan)
                    .into(imageView)
            }
        }

        fun loadImage(context: Context, path: Any?, imageView: ImageView) {
            Glide.with(context).load(path).apply(options).into(imageView)
        }

        fun loadOneImage(context: Context, path: Any?, simpleTarget: SimpleTarget<Bitmap>) {
            Glide.with(context).asBitmap().load(path).apply(options).into(simpleTarget)
        }
    }
}
