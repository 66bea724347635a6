/*
 * Test bean for orders with annotation-marked required fields, nested item rows, tag and
 * related-order lists, and a file attachment. OrderService.save calls setPosition to set the
 * inherited first/last flags of every stored order. Item is the row type held in items.
 */
package cz.drabevex.mvc.context;

import cz.drabevex.mvc.bean.EntryBean;
import cz.drabevex.mvc.bean.Required;
import cz.drabevex.mvc.bean.TextBean;
import cz.drabevex.mvc.dwr.MVCBeanConverter;

import java.util.ArrayList;
import java.util.List;

import org.directwebremoting.annotations.DataTransferObject;
import org.directwebremoting.annotations.Param;
import org.springframework.web.multipart.MultipartFile;

/** Bean of the test application. */
@DataTransferObject(converter = MVCBeanConverter.class, params = @Param(name = "exclude", value = "attachment"))
public class Order extends EntryBean<Integer> {

    private static final long serialVersionUID = 1L;

    @Required
    private String name;

    private String type;

    /**
     * Marked required only under the condition type=FIRM, so whether it is needed depends on the
     * current value of type.
     */
    @Required(requiredIf = "type=FIRM")
    private String vatId;

    private Integer count;

    /**
     * The collection fields start as empty lists, so their getters return null only after a setter
     * has been given null.
     */
    private List<Item> items = new ArrayList<>();

    private Item itemsTemplate;

    private List<TextBean> tags = new ArrayList<>();

    private List<Order> related = new ArrayList<>();

    /**
     * Kept out of Java serialization by transient and out of DWR conversion by the exclude param
     * on the class annotation. It is filled through the uploadFile call instead, as the upload
     * test shows.
     */
    private transient MultipartFile attachment;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getVatId() { return vatId; }
    public void setVatId(String vatId) { this.vatId = vatId; }
    public Integer getCount() { return count; }
    public void setCount(Integer count) { this.count = count; }
    public List<Item> getItems() { return items; }
    public void setItems(List<Item> items) { this.items = items; }
    public Item getItemsTemplate() { return itemsTemplate; }
    public void setItemsTemplate(Item itemsTemplate) { this.itemsTemplate = itemsTemplate; }
    public List<TextBean> getTags() { return tags; }
    public void setTags(List<TextBean> tags) { this.tags = tags; }
    public List<Order> getRelated() { return related; }
    public void setRelated(List<Order> related) { this.related = related; }
    public MultipartFile getAttachment() { return attachment; }
    public void setAttachment(MultipartFile attachment) { this.attachment = attachment; }

    /**
     * Package-private so only code in this package, such as OrderService.save, assigns the first
     * and last flags inherited from EntryBean.
     */
    void setPosition(boolean first, boolean last) {
        this.first = first;
        this.last = last;
    }

    /** A row of the order. */
    @DataTransferObject(converter = MVCBeanConverter.class)
    public static class Item extends EntryBean<Integer> {

        private static final long serialVersionUID = 1L;

        private Integer poradi;

        @Required
        private String title;

        /**
         * Kept next to the titled constructor so the class still has a no-argument constructor.
         */
        public Item() {
        }

        public Item(String title) {
            this.title = title;
        }

        public Integer getPoradi() { return poradi; }
        public void setPoradi(Integer poradi) { this.poradi = poradi; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
    }
}
