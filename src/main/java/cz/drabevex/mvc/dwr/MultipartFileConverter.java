/*
 * Converts a file field of an incoming DWR call into a Spring MultipartFile. It copies the field's
 * stream into a commons-fileupload DiskFileItem and wraps that item in CommonsMultipartFile;
 * missing or non-file fields convert to null.
 */
package cz.drabevex.mvc.dwr;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.fileupload.disk.DiskFileItem;
import org.directwebremoting.ConversionException;
import org.directwebremoting.convert.FileConverter;
import org.directwebremoting.extend.FormField;
import org.directwebremoting.extend.InboundVariable;
import org.springframework.util.StreamUtils;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.commons.CommonsMultipartFile;

/**
 * Předá soubor nahraný voláním DWR jako {@link MultipartFile} Springu.
 */
public class MultipartFileConverter extends FileConverter {

	@Override
	public Object convertInbound(Class<?> paramType, InboundVariable data) throws ConversionException {
		FormField field = data.getFormField();
		if (field == null || !field.isFile()) {
			return null;
		}
		// Content up to 10240 bytes stays in memory; larger content goes to a temporary file in
		// the default directory because the repository is null.
		DiskFileItem item = new DiskFileItem("file", field.getMimeType(), false, field.getName(), 10240, null);
		try (InputStream in = field.getInputStream(); OutputStream out = item.getOutputStream()) {
			StreamUtils.copy(in, out);
		} catch (IOException e) {
			// An I/O failure during the copy is reported as a ConversionException for the target
			// parameter type.
			throw new ConversionException(paramType, e);
		}
		return new CommonsMultipartFile(item);
	}
}
