/*
 * Parses a multipart DWR request with Commons FileUpload into a map of DWR form fields keyed by
 * field name. Before parsing, it puts a new UploadInfo and an OutputStreamListener bound to that
 * UploadInfo into the session, so progress reported during the parse lands where a poller can read
 * it. Plain form fields become text FormFields, and file parts become FormFields with file name,
 * content type, size and a stream factory. Whether parsing succeeds or fails, the UploadInfo ends
 * marked as done.
 */
package cz.drabevex.mvc.dwr;

import cz.drabevex.mvc.upload.OutputStreamListener;
import cz.drabevex.mvc.upload.UploadInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.directwebremoting.dwrp.FileUpload;
import org.directwebremoting.extend.FormField;
import org.directwebremoting.extend.ServerException;
import org.directwebremoting.extend.SimpleInputStreamFactory;

/**
 * Přijímá upload volání DWR; po dobu přenosu drží v session jeho {@link UploadInfo} ({@code UPLOAD_INFO_}) a
 * {@link OutputStreamListener} ({@code PROGRESS_LISTENER_}).
 */
public class UploadReceiver implements FileUpload {

	@Override
	public Map<String, FormField> parseRequest(HttpServletRequest request) throws ServerException {
		// getSession() creates a session when none exists, so the progress objects always have a
		// home; a later upload in the same session replaces both attributes.
		HttpSession session = request.getSession();
		UploadInfo uploadInfo = new UploadInfo();
		OutputStreamListener listener = new OutputStreamListener(uploadInfo);
		session.setAttribute("UPLOAD_INFO_", uploadInfo);
		session.setAttribute("PROGRESS_LISTENER_", listener);
		ServletFileUpload upload = new ServletFileUpload(new DiskFileItemFactory());
		// The listener must be set before parseRequest so that every read updates the UploadInfo;
		// after abort() its next update throws IllegalStateException, which ends the parse.
		upload.setProgressListener(listener);
		try {
			Map<String, FormField> fields = new HashMap<String, FormField>();
			for (FileItem item : upload.parseRequest(request)) {
				// If two parts share a field name, the later part overwrites the earlier one in
				// the map.
				fields.put(item.getFieldName(), item.isFormField() ? new FormField(item.getString())
						: new FormField(item.getName(), item.getContentType(), item.getSize(), new SimpleInputStreamFactory(item.getInputStream())));
			}
			return fields;
		} catch (FileUploadException | IOException | IllegalStateException e) {
			// Parse, stream and abort failures all become a ServerException for DWR, with the
			// cause kept.
			throw new ServerException("upload failed", e);
		} finally {
			// Runs on success and on failure, so a poller always sees the upload end.
			uploadInfo.setDone(true);
		}
	}
}
