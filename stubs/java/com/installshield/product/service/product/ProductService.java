/* Stand-in for the installer wizard host that loads the panels: written from the panels' calls only. */
package com.installshield.product.service.product;

import com.installshield.wizard.service.ServiceException;

import java.util.HashMap;
import java.util.Map;

/** The product tree in memory: its root bean, with the bean's properties. */
public class ProductService {

    private final String rootBeanId;
    private final Map<String, Map<String, Object>> beans = new HashMap<>();

    public ProductService(String rootBeanId) {
        this.rootBeanId = rootBeanId;
        beans.put(rootBeanId, new HashMap<>());
    }

    public String getProductTreeRoot(String productXml) {
        return rootBeanId;
    }

    public Object getProductBeanProperty(String productXml, String beanId, String property) throws ServiceException {
        return bean(beanId).get(property);
    }

    public void setProductBeanProperty(String productXml, String beanId, String property, Object value) throws ServiceException {
        bean(beanId).put(property, value);
    }

    private Map<String, Object> bean(String beanId) throws ServiceException {
        Map<String, Object> properties = beans.get(beanId);
        if (properties == null) {
            throw new ServiceException("No product bean with the id " + beanId);
        }
        return properties;
    }
}
