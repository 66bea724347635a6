package cz.drabevex.mvc.upload;

import java.io.Serializable;

/**
 * Průběh přenosu souborů jednoho uploadu na server.
 */
public class UploadInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private volatile long bytesRead;

	private volatile long totalSize = -1;

	private volatile int fileIndex;

	private volatile boolean done;

	void update(long bytesRead, long totalSize, int fileIndex) {
		this.bytesRead = bytesRead;
		this.totalSize = totalSize;
		this.fileIndex = fileIndex;
	}

	public void setDone(boolean done) {
		this.done = done;
	}

	public long getBytesRead() {
		return this.bytesRead;
	}

	/**
	 * @return velikost celého requestu, -1 pokud není známa
	 */
	public long getTotalSize() {
		return this.totalSize;
	}

	/**
	 * @return pořadí právě přenášené části requestu, od 1
	 */
	public int getFileIndex() {
		return this.fileIndex;
	}

	public boolean isDone() {
		return this.done;
	}
}
