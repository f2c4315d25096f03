/*
 * Entity that bundles several InternetServiceProvider records under one name. The name and the
 * member collection are set independently through plain setters, with no check that the collection
 * is non-empty or free of duplicates.
 */
package com.ixtanor.witest.general.isp;

import com.ixtanor.witest.general.AbstractEntity;

import java.util.Collection;

/**
 * Представление сложного интернет сервис провайдера.
 * 
 * Это сущность, которая рассматривается как один провайдер,
 * хотя может содержать несколько таковых.
 * 
 */
public final class ComplexInternetServiceProvider extends AbstractEntity {
    
	private static final long serialVersionUID = -1322151378132839038L;
	
	private String name;
    
    /**
     * Null until set. The setter keeps the given collection reference without copying it, so
     * changes the caller makes afterwards are visible here.
     */
    private Collection<InternetServiceProvider> internetServiceProviders;

    public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}    
	
    public Collection<InternetServiceProvider> getInternetServiceProviders() {
		return internetServiceProviders;
	}
    
    public void setInternetServiceProviders(
			Collection<InternetServiceProvider> internetServiceProviders) {
		this.internetServiceProviders = internetServiceProviders;
	}

	/**
	 * Member providers print through their own toString, giving each one's id and name.
	 */
	@Override
	public String toString() {
		return "ComplexInternetServiceProvider{" +
				"name='" + name + '\'' +
				", internetServiceProviders=" + internetServiceProviders +
				'}';
	}
}
