/*
 * Provider entity with a name and a list of IspNameAlias alternate names. Its name is also exposed
 * through NamedObject.
 */
package com.ixtanor.witest.general.isp;

import com.ixtanor.witest.general.AbstractEntity;
import com.ixtanor.witest.general.result.NamedObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Интернет сервис провайдер.
 * 
 */
public final class InternetServiceProvider extends AbstractEntity implements NamedObject {

	private static final long serialVersionUID = 8610416218654220378L;

	private String name;
	
	/**
	 * Starts as an empty ArrayList, so addAlias works on a new instance. A list passed to
	 * setAliases must be non-null and modifiable for addAlias to succeed.
	 */
	private List<IspNameAlias> aliases = new ArrayList<>();

    @Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<IspNameAlias> getAliases() {
		return aliases;
	}

	public void setAliases(List<IspNameAlias> aliases) {
		this.aliases = aliases;
	}

	/**
	 * Only appends to the list. The alias's own provider link is not set here, so callers must
	 * call setProvider on the alias if they need that link.
	 */
	public void addAlias(IspNameAlias alias) {
		this.aliases.add(alias);
	}

	/**
	 * No separate Russian name is stored, so this returns the same value as getName.
	 */
	@Override
	public String getRusName() {
		return name;
	}

	@Override
	public String toString() {
		return "InternetServiceProvider{" +
				"id=" + id +
				", name='" + name + '\'' +
				'}';
	}
}
