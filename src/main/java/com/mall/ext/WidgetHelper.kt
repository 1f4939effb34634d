/*
 * Provides helpers for picking media from the album, posting sticky events, loading HTML into a
 * WebView and copying Parcelables. The pickers hand selected file paths either straight to a
 * callback or to filePathConvertToUri. That function scans the files with MediaScannerConnection
 * and reports their content Uris asynchronously. objCopy deep-copies a Parcelable by writing it to
 * a Parcel and reading it back.
 */
package com.mall.ext

import android.app.Activity
import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import android.webkit.WebView
import com.leaf.mxbaselib.ext.loadContent
import com.leaf.mxbaselib.util.InputUtil
import com.yanzhenjie.album.Album
import org.greenrobot.eventbus.EventBus

/**
 * 一些零散组件
 * */
object WidgetHelper {

	fun eventPush(data: Any) {
		// Sticky posting keeps the last event of each type, so subscribers that register later
		// still receive it.
		EventBus.getDefault().postSticky(data)
	}

	fun filePathConvertToUri(
		act: Context,
		path: String,
		pathList: Array<String> = arrayOf(),
		mimeType: String? = null,
		onSucceed: (uri: Uri) -> Unit
	) {
		// When pathList is non-empty, path is ignored and every listed file is scanned, so
		// onSucceed may run once per file, not necessarily on the main thread.
		MediaScannerConnection.scanFile(
			act,
			if (pathList.isEmpty()) arrayOf(path) else pathList,
			if (InputUtil.isEmpty(mimeType)) null else arrayOf(mimeType)
		) { _, uri ->
			Log.i("videoChoose", uri.toString())
			// A file the scanner cannot resolve yields a null uri and is skipped without calling
			// onSucceed.
			uri?.run {
				onSucceed(uri)
			} ?: Unit
		}
	}

	/**
	 * 相册单一选择
	 * */
	fun mixChoose(act: Activity, maxChoose: Int = 1, onSucceed: (uri: Uri) -> Unit) {
		// Only the first selected item is converted, so a maxChoose above 1 still delivers a
		// single Uri.
		Album.album(act)
				.multipleChoice()
				.camera(true)
				.columnCount(2)
				.selectCount(maxChoose)
				.afterFilterVisibility(true) // Show the filtered resources, just like the Material Design specification.
				.onResult { result ->
					filePathConvertToUri(act, result[0].path, mimeType = null, onSucceed = onSucceed)
				}
				.onCancel {

				}
				.start()
	}

	/**
	 * 相册单一选择
	 * */
	fun photoChoose(
			act: Activity, maxChoose: Int = 1,
			onSucceed: (uri: Uri) -> Unit, onCancel: () -> Unit = {}
	) {
		Album.image(act)
				.multipleChoice()
				.camera(true)
				.columnCount(2)
				.selectCount(maxChoose)
				.afterFilterVisibility(true) // Show the filtered resources, just like the Material Design specification.
				.onResult { result ->
					val paths = result.map { it.path }.toTypedArray()
					// All selected paths are scanned together, so onSucceed can fire once for each
					// picked image.
					filePathConvertToUri(act, paths[0], paths, result[0].mimeType, onSucceed)
				}
				.onCancel {
					onCancel()
				}
				.start()
	}

	/**
	 * 相册单一选择获取文件路径
	 * */
	fun photoChooseSingle(
			act: Activity, maxChoose: Int = 1,
			onCancel: () -> Unit = {},
			onSucceed: (pathName: String) -> Unit
	) {
		Album.image(act)
				.multipleChoice()
				.camera(true)
				.columnCount(2)
				.selectCount(maxChoose)
				.afterFilterVisibility(true) // Show the filtered resources, just like the Material Design specification.
				.onResult { result ->
					if (result.isEmpty()) return@onResult
					val paths = result.map { it.path }.toTypedArray()
					// Only the first path is reported even when maxChoose allows more; an empty
					// result returns without calling either callback.
					onSucceed(paths[0])
				}
				.onCancel {
					onCancel()
				}
				.start()
	}

	/**
	 * 相机单一视频选择
	 * */
	fun videoChoose(act: Activity, onSucceed: (uri: Uri) -> Unit) {
		// selectCount(1) limits this to one video, whose own mime type is passed to the scan.
		Album.video(act)
				.multipleChoice()
				.camera(true)
				.columnCount(2)
				.selectCount(1)
				.afterFilterVisibility(true) // Show the filtered resources, just like the Material Design specification.
				.onResult { result ->
					filePathConvertToUri(act, result[0].path, mimeType = result[0].mimeType, onSucceed = onSucceed)
				}
				.onCancel {

				}
				.start()
	}

	/**
	 * 直接加载html内容
	 */
	fun webLoadHtml(content: String?, view: WebView?) {
		// A null content is passed through inputNullableStr before loading, so loadContent never
		// receives null.
		view.loadContent(InputUtil.inputNullableStr(content))
	}
}

/**
 * Parcelable对象复制
 * */
fun <T : Parcelable> objCopy(obj: T?): T? {
	if (obj == null) return null
	val parcel = Parcel.obtain()
	// The object is serialized into a pooled Parcel, which the constructor below reads back as a
	// fresh instance.
	obj.writeToParcel(parcel, 0)
	// Writing leaves the position at the end, so it must be rewound before the Parcel constructor
	// can read.
	parcel.setDataPosition(0)
	try {
		// Requires T to declare a constructor taking a Parcel; otherwise the exception is printed
		// and null is returned.
		val constructor = obj::class.java.getDeclaredConstructor(Parcel::class.java)
		return constructor.newInstance(parcel)
	} catch (e: Exception) {
		e.printStackTrace()
	} finally {
		// Recycling here returns the Parcel to the pool on both the success and the failure path.
		parcel.recycle()
	}
	return null
}
