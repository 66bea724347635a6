package cz.drabevex.mvc.upload;

import java.io.Serializable;

import org.apache.commons.fileupload.ProgressListener;

/**
 * Sleduje čtení uploadu a zapisuje průběh do {@link UploadInfo}; po {@link #abort()} čtení uploadu ukončí.
 */
public class OutputStreamListener implements ProgressListener, Serializable {

	private static final long serialVersionUID = 1L;

	private final UploadInfo uploadInfo;

	private volatile boolean aborted;

	public OutputStreamListener(UploadInfo uploadInfo) {
		this.uploadInfo = uploadInfo;
	}

	@Override
	public void update(long bytesRead, long contentLength, int item) {
		if (this.aborted) {
			throw new IllegalStateException("upload aborted");
		}
		this.uploadInfo.update(bytesRead, contentLength, item);
	}

	public void abort() {
		this.aborted = true;
	}
}
