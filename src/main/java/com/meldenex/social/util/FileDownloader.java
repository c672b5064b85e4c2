/*
 * Downloads a URL into a file by splitting it into byte ranges that are fetched in parallel on a
 * shared four-thread pool. start() queues doDownload, which reads the size with a HEAD request,
 * preallocates a ".tmp" file of that size and queues one ChunkWorker per range. Each worker writes
 * its range at its own offset. The worker that raises the completed count to threadCount renames
 * the temp file to the destination and posts onSuccess to the main thread. The failed and canceled
 * flags are shared by every worker: the first error or cancel stops the others and suppresses
 * later callbacks. downloadToFile is a separate blocking path that uses a single request.
 */
package com.meldenex.social.util;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader {
	
	/**
	 * Shared by all instances. doDownload and every ChunkWorker of every download run here, at
	 * most four at a time, with the rest waiting in the unbounded queue.
	 */
	private static final ExecutorService EXECUTOR =
			new ThreadPoolExecutor(4, 4, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
	
	private static final String DOWNLOAD_TAG = "DownloadTask";
	
	private final String url;
	private final String destPath;
	private final File tempFile;
	private final int threadCount;
	/**
	 * Counts finished ranges, including empty ranges that doDownload skips, so the total still
	 * reaches threadCount when some ranges are empty.
	 */
	private final AtomicInteger completedThreads = new AtomicInteger(0);
	private final @NonNull OkHttpClient client;
	/**
	 * Set once by reportError. Workers stop writing when they see it, and notifySuccess stays
	 * silent.
	 */
	private final AtomicBoolean failed = new AtomicBoolean(false);
	/**
	 * Set once by cancel(). It is checked before a worker sends its request, on every buffer in
	 * the write loop, and before each callback.
	 */
	private final AtomicBoolean canceled = new AtomicBoolean(false);
	/**
	 * Volatile because it is read on pool threads and on the main thread. cancel() clears it so
	 * that no later callback reaches the listener.
	 */
	private @Nullable volatile DownloadListener listener;
	/**
	 * Lets only the first queued doDownload proceed, even if start() is called more than once.
	 */
	private final AtomicBoolean started = new AtomicBoolean(false);
	
	public FileDownloader(String url,
	                      String destPath,
	                      int threadCount,
	                      @Nullable DownloadListener listener) {
		this.url = url;
		this.destPath = destPath;
		this.threadCount = threadCount;
		this.listener = listener;
		client = new OkHttpClient.Builder().build();
		// Ranges are written to destPath + ".tmp". The destination file appears only through the
		// rename in finishTempFile, after all ranges have finished.
		tempFile = new File(destPath + ".tmp");
	}
	
	public void start() {
		// Returns immediately. All network and file work happens on the pool.
		EXECUTOR.execute(this::doDownload);
	}
	
	public void cancel() {
		// compareAndSet makes onCancel fire at most once. The callback runs on the thread that
		// calls cancel(), not on the main thread.
		boolean firstCancel = canceled.compareAndSet(false, true);
		if (firstCancel) {
			Log.info(DOWNLOAD_TAG, "下载任务已取消");
			final DownloadListener listener = this.listener;
			if (listener != null) {
				listener.onCancel();
			}
			this.listener = null;
		}
	}
	
	@SuppressLint("DefaultLocale")
	private synchronized void doDownload() {
		Log.info(DOWNLOAD_TAG, "doDownload");
		boolean firstStart = started.compareAndSet(false, true);
		if (!firstStart) {
			Log.info(DOWNLOAD_TAG, "已经执行过download了");
			return;
		}
		if (canceled.get()) {
			Log.info(DOWNLOAD_TAG, "doDownload 取消");
			return;
		}
		
		long fileSize = fetchFileSize();
		// A missing Content-Length yields -1 and an empty resource yields 0. Both are reported as
		// errors, so a zero-byte file cannot be fetched this way.
		if (fileSize <= 0) {
			Log.error(DOWNLOAD_TAG, "无法获取文件大小");
			reportError(new IOException("无法获取文件大小"));
			return;
		}
		
		Log.info(DOWNLOAD_TAG, "获取的文件大小: " + fileSize);
		
		try {
			// Removes any earlier destination file before the new download begins. The result is
			// only logged.
			boolean deleteResult = new File(destPath).delete();
			Log.verbose(DOWNLOAD_TAG, destPath + " delete " + deleteResult);
			
			createEmptyFile(fileSize);
		} catch (IOException e) {
			Log.errorWithCrashLog(DOWNLOAD_TAG, "创建空文件失败", e);
			reportError(e);
			return;
		}
		
		// Worked example: size 10 with 3 threads gives chunkSize 3 and ranges 0-2, 3-5 and 6-9, so
		// the last range takes the remainder. Size 2 with 3 threads gives chunkSize 0, so ranges 0
		// and 1 are empty and range 2 covers 0-1.
		long chunkSize = fileSize / threadCount;
		for (int i = 0; i < threadCount; i++) {
			long start = i * chunkSize;
			long end;
			if (i == threadCount - 1) {
				end = fileSize - 1;
			} else {
				end = start + chunkSize - 1;
			}
			// An empty range counts as complete without starting a worker, which keeps the final
			// count equal to threadCount.
			if (end < start) {
				completedThreads.incrementAndGet();
				continue;
			}
			Log.info(DOWNLOAD_TAG, String.format("thread %d download %d -> %d", i, start, end));
			EXECUTOR.execute(new ChunkWorker(url, tempFile.getAbsolutePath(), start, end, i));
		}
	}
	
	private long fetchFileSize() {
		Request request = new Request.Builder().url(url).head().build();
		try (Response response = client.newCall(request).execute()) {
			if (response.isSuccessful()) {
				Log.info(DOWNLOAD_TAG, "文件大小: " + response.header("Content-Length"));
				// A missing header parses the "-1" default. A non-numeric value throws
				// NumberFormatException, which the catch below turns into -1.
				long size = Long.parseLong(response.header("Content-Length", "-1"));
				return size;
			}
		} catch (Exception e) {
			Log.errorWithCrashLog(DOWNLOAD_TAG, "获取文件大小失败", e);
		}
		return -1;
	}
	
	private void createEmptyFile(long fileSize) throws IOException {
		
		if (tempFile.exists()) {
			boolean deleteResult = tempFile.delete();
			Log.verbose(DOWNLOAD_TAG, tempFile.getAbsolutePath() + " delete " + deleteResult);
		}
		File parent = tempFile.getParentFile();
		if (parent != null) {
			boolean mkdirs = parent.mkdirs();
			Log.verbose(DOWNLOAD_TAG, "createEmptyFile mkdirs " + mkdirs);
		}
		try (RandomAccessFile raf = new RandomAccessFile(tempFile, "rw")) {
			// Preallocating the full length lets each worker seek to its own offset independently,
			// whatever order the workers finish in.
			raf.setLength(fileSize);
			Log.info(DOWNLOAD_TAG, "创建空文件成功，大小: " + fileSize);
		}
	}
	
	private void finishTempFile() {
		// Reached from the last worker's pool thread. Success is posted to the main thread, and a
		// failed rename goes through the same single error report as network errors.
		boolean renamed = tempFile.renameTo(new File(destPath));
		if (renamed) {
			MainThreadPoster.runOnMainThread(this::notifySuccess);
		} else {
			Log.error(DOWNLOAD_TAG, "renameTo failed");
			reportError(new IOException("temp file rename to destFile failed"));
		}
	}
	
	private void notifySuccess() {
		final DownloadListener listener = this.listener;
		if (listener != null) {
			// Suppresses success if a failure or cancel happened after the rename was scheduled.
			if (this.failed.get() || this.canceled.get()) {
				return;
			}
			Log.info(DOWNLOAD_TAG, "主线程回调成功");
			listener.onSuccess();
		}
	}
	
	private void notifyError(Exception e) {
		final DownloadListener listener = this.listener;
		if (listener != null) {
			if (this.canceled.get()) {
				return;
			}
			listener.onError(e);
		}
	}
	
	private void reportError(Exception e) {
		// Only the first error reaches the listener. Errors from other workers after that are
		// dropped.
		boolean firstError = failed.compareAndSet(false, true);
		if (firstError) {
			MainThreadPoster.runOnMainThread(() -> notifyError(e));
		}
	}
	private class ChunkWorker implements Runnable {
		
		private final String chunkUrl;
		
		private final String chunkPath;
		private final long chunkStart;
		private final long chunkEnd;
		private final int chunkIndex;
		
		public ChunkWorker(String chunkUrl, String chunkPath, long chunkStart, long chunkEnd, int chunkIndex) {
			this.chunkUrl = chunkUrl;
			this.chunkPath = chunkPath;
			this.chunkStart = chunkStart;
			this.chunkEnd = chunkEnd;
			this.chunkIndex = chunkIndex;
		}
		
		@Override
		public void run() {
			if (canceled.get()) {
				Log.info(DOWNLOAD_TAG, "线程 " + chunkIndex + " 已取消");
				return;
			}
			try {
				Request request = new Request.Builder()
						.url(chunkUrl)
						.addHeader("Range", "bytes=" + chunkStart + "-" + chunkEnd)
						.build();
				
				Response response = client.newCall(request).execute();
				if (response.isSuccessful()) {
					// A successful response other than 206 is accepted only when this range spans
					// the whole file (for example one thread, range 0 to size-1). A full 200 body
					// written at a non-zero offset would overrun the preallocated file.
					if (response.code() != 206 && (chunkStart != 0 || chunkEnd != tempFile.length() - 1)) {
						response.close();
						throw new IOException("服务器未返回分段内容，状态码: " + response.code());
					}
					writeChunk(response, chunkStart);
					// writeChunk also returns normally when it stops early for a failure or
					// cancel, so the count can still rise. The failed and canceled checks below
					// keep such a case from finishing the file.
					int completed = completedThreads.incrementAndGet();
					Log.info(DOWNLOAD_TAG, "线程 " + chunkIndex + " 下载完成，进度: " + completed + "/" + threadCount);
					if (completed == threadCount && !failed.get() && !canceled.get()) {
						Log.info(DOWNLOAD_TAG, "所有线程下载完成，下载成功");
						finishTempFile();
					}
				} else {
					Log.error(DOWNLOAD_TAG, "下载失败，状态码: " + response.code());
					response.close();
					reportError(new IOException("下载失败，状态码: " + response.code()));
				}
			} catch (Exception e) {
				Log.errorWithCrashLog(DOWNLOAD_TAG, "线程 " + chunkIndex + " 下载失败", e);
				reportError(e);
			}
		}
		
		private void writeChunk(@NonNull Response response, long offset) throws IOException {
			File file = new File(chunkPath);
			File parent = file.getParentFile();
			if (parent != null) {
				boolean mkdirs = parent.mkdirs();
				Log.verbose(DOWNLOAD_TAG, "线程 " + chunkIndex + " mkdirs " + mkdirs);
			}
			
			try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
				raf.seek(offset);
				byte[] buffer = new byte[1024];
				int length;
				//noinspection DataFlowIssue,ConstantValue,IfStatementWithIdenticalBranches
				while ((length = response.body().byteStream().read(buffer)) != -1) {
					// Checked on every 1024-byte buffer, so other workers stop within one read
					// after the first error or cancel.
					if (failed.get()) {
						Log.info(DOWNLOAD_TAG, "线程 " + chunkIndex + " 中断，因为其他线程失败");
						return;
					}
					if (canceled.get()) {
						Log.info(DOWNLOAD_TAG, "线程 " + chunkIndex + " 中断，因为下载被取消");
						return;
					}
					raf.write(buffer, 0, length);
				}
			} finally {
				// Closing the body releases the connection, even when the loop exits early or
				// throws.
				if (response.body() != null)
					response.body().close();
			}
			Log.info(DOWNLOAD_TAG, "线程 " + chunkIndex + " 写入完成");
		}
		
	}
	
	/**
	 * onSuccess and onError are delivered on the main thread through MainThreadPoster. onCancel
	 * runs on whatever thread calls cancel().
	 */
	public interface DownloadListener {
		void onSuccess();
		void onError(Exception e);
		void onCancel();
	}
	
	/**
	 * Blocks the calling thread for the whole download. It writes to a sibling ".tmp" file,
	 * renames it to the target, and reports any failure as false instead of throwing.
	 */
	public static boolean downloadToFile(String fileUrl, File targetFile) {
		// 创建临时文件路径（防止直接写入目标文件导致文件不完整）
		File tempFile = new File(targetFile.getParent(), targetFile.getName() + ".tmp");
		
		OkHttpClient client = new OkHttpClient();
		Request request = new Request.Builder().url(fileUrl).build();
		
		try (Response response = client.newCall(request).execute()) {
			if (!response.isSuccessful()) {
				throw new IOException("Unexpected code: " + response);
			}
			if (response.body() == null) {
				return false;
			}
			// 将响应内容复制到临时文件中
			copyStream(response.body().byteStream(), tempFile);
			
			// 文件下载完成后，将临时文件重命名为目标文件名
			if (!tempFile.renameTo(targetFile)) {
				throw new IOException("Failed to rename temporary file to target file");
			}
		} catch (Exception e) {
			// Any failure, including a non-2xx status or a failed rename, discards the partial
			// temp file.
			tempFile.delete();
			return false;
		} finally {
			// 临时文件仍存在时再尝试重命名，失败则删除
			if (tempFile.exists() && !tempFile.renameTo(targetFile)) {
				tempFile.delete();
			}
		}
		// The result depends on whether the target exists, not on the path taken above.
		return targetFile.exists();
	}
	
	// 将 InputStream 内容复制到 File
	private static void copyStream(InputStream inputStream, File targetFile) throws IOException {
		// Closes only the output file. The input stream belongs to the response and closes with
		// it.
		try (FileOutputStream fos = new FileOutputStream(targetFile)) {
			byte[] buffer = new byte[1024];
			int bytesRead;
			while ((bytesRead = inputStream.read(buffer)) != -1) {
				fos.write(buffer, 0, bytesRead);
			}
		}
	}
}
