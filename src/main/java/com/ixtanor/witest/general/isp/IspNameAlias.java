/*
 * Alternate name for an InternetServiceProvider, with a reference back to the provider it belongs
 * to.
 */
package com.ixtanor.witest.general.isp;

import com.ixtanor.witest.general.AbstractEntity;

public class IspNameAlias extends AbstractEntity {

    private String name;

    /**
     * Set separately from the provider's alias list; nothing here keeps the two in step.
     */
    private InternetServiceProvider provider;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public InternetServiceProvider getProvider() {
        return provider;
    }

    public void setProvider(InternetServiceProvider provider) {
        this.provider = provider;
    }

    /**
     * Prints only the alias name and leaves the provider out.
     */
    @Override
    public String toString() {
        return "IspNameAlias{" +
                "name='" + name + '\'' +
                '}';
    }
}
