/*
 * Calls DWR-created page contexts end to end through Page and asserts on the raw reply text.
 * Before each test, order 1 named Alice is saved and a page is opened whose address names that
 * order and the detail tab.
 */
package cz.drabevex.mvc.dwr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.drabevex.mvc.context.TestApplication.Page;
import cz.drabevex.mvc.upload.OutputStreamListener;
import cz.drabevex.mvc.upload.UploadInfo;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Page contexts called from the browser through the DWR servlet. */
class PageContextCreatorTest {

    private Page page;

    @BeforeEach
    void savedOrder() throws Exception {
        // put replaces any earlier order 1 in the shared service, so each test starts from Alice.
        Page.saveOrder(1, "Alice");
        this.page = new Page("/order.html?OrderId=1&_tab=detail");
    }

    @Test
    void pageCreatesItsContextWithTheBeanOfTheAddress() throws Exception {
        String reply = this.page.call("getProperty", "string:name");
        // The _tab parameter of the address activates the detail tab.
        assertTrue(reply.contains("$View('tab:detail').activate();"), reply);
        assertTrue(reply.contains("data:\"Alice\""), reply);
        this.page.call("setProperty", "string:name", "string:Bob");
        assertTrue(this.page.call("getProperty", "string:name").contains("data:\"Bob\""));
        // An address without OrderId gives a bean whose name is null.
        assertTrue(new Page("/order.html").call("getProperty", "string:name").contains("data:null"));
    }

    @Test
    void uploadedFileReachesTheBeanAndItsProgressIsReported() throws Exception {
        assertTrue(this.page.upload("attachment", "notes.txt", "hello").contains("messages:[]"));
        String info = this.page.call("getUploadInfo", "string:attachment");
        // The backreference requires bytesRead to equal totalSize once the upload is done.
        assertTrue(info.matches("(?s).*bytesRead:(\\d+),done:true,fileIndex:\\d+,totalSize:\\1}.*"), info);
        assertTrue(this.page.call("getProperty", "string:attachment.originalFilename").contains("data:\"notes.txt\""));
        assertTrue(this.page.call("getUploadInfo", "string:attachment").contains("done:false"), "a finished upload is reported once");
    }

    @Test
    void runningUploadIsReportedAndCancelled() throws Exception {
        UploadInfo uploadInfo = new UploadInfo();
        OutputStreamListener listener = new OutputStreamListener(uploadInfo);
        // Records 10 of 100 bytes read in uploadInfo.
        listener.update(10, 100, 1);
        // Planted under the session keys that getUploadInfo and cancelUpload are expected to read.
        this.page.session().setAttribute("UPLOAD_INFO_", uploadInfo);
        this.page.session().setAttribute("PROGRESS_LISTENER_", listener);
        String info = this.page.call("getUploadInfo", "string:attachment");
        assertTrue(info.contains("bytesRead:10") && info.contains("done:false"), info);
        this.page.call("cancelUpload", "string:attachment");
        // After cancelling, the listener rejects further updates, and the byte count stays at 10.
        assertThrows(IllegalStateException.class, () -> listener.update(20, 100, 1));
        assertEquals(10, uploadInfo.getBytesRead());
    }

    @Test
    void showBeanPropertySendsItToThePage() throws Exception {
        assertTrue(this.page.call("showName").contains("mvc.setProperty(\"name\",\"Alice\");"));
    }
}
