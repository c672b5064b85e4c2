package com.meldenex.social.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileCopyUtil {
	/**
	 * 将 File 类型的源文件复制到目标路径
	 *
	 * @param sourceFile 源文件
	 * @param targetFile 目标文件
	 * @throws IOException 如果文件操作失败
	 */
	public static void copyFile(File sourceFile, File targetFile) throws IOException {
		// 使用 try-with-resources 确保流自动关闭
		try (InputStream in = new FileInputStream(sourceFile);
		     FileOutputStream out = new FileOutputStream(targetFile)) {
			
			// The target was opened with FileOutputStream, so an existing file is truncated and
			// overwritten.
			byte[] buffer = new byte[1024]; // 缓冲区用于读写
			int bytesRead;
			
			// 按缓冲区读取并写入目标文件
			while ((bytesRead = in.read(buffer)) > 0) {
				out.write(buffer, 0, bytesRead);
			}
		}
	}
	/**
	 * Blocks on futureTarget.get(), so it must be called off the main thread. The file is copied
	 * out of Glide's cache into dstFile, and any exception gives false.
	 */
	public static boolean downloadGif(Context context, String url, File dstFile) {
		FutureTarget<File> futureTarget = null;
		try {
			// 使用 submit 获取同步的 FutureTarget 对象
			futureTarget = Glide.with(context)
					.asFile()  // 将结果作为文件加载
					.load(url)  // 提供 GIF 的 URL
					.submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);  // 用于同步获取下载的文件
			
			// 同步获取下载的文件
			File gifFile = futureTarget.get();  // 阻塞直到下载完成
			
			FileCopyUtil.copyFile(gifFile, dstFile);
			

			
			System.out.println("GIF 下载完成，保存到：" + dstFile.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// 完成后释放请求
			if (futureTarget != null) {
				Glide.with(context).clear(futureTarget);
			}
		}
		return dstFile.exists();
	}
}
