/*
 * Describes one test controller by an id, a TestControllerType and a map of free-form string
 * properties.
 */
package com.ixtanor.witest.general.agent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public final class TestController implements Serializable {
	
	private static final long serialVersionUID = -4808232762518364017L;
	
	private Long id;
	
    private TestControllerType type;
    
    /**
     * The map is final and created with the object, and there is no setter. Callers add or change
     * properties through the live map that getProperties returns. The initial capacity is 8.
     */
    private final Map<String, String> properties = new HashMap<String, String>(8);

    public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public TestControllerType getType() {
        return type;
    }

    public void setType(TestControllerType type) {
        this.type = type;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    /**
     * Prints type and properties only; id is left out.
     */
    @Override
    public String toString() {
        return "TestController{" +
                "type=" + type +
                ", properties=" + properties +
                '}';
    }
}
