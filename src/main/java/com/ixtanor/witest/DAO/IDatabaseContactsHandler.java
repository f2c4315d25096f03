/*
 * Operations on stored PhoneCall records: add, fetch by id or all, two failure lists, update,
 * delete one or all, and three counts.
 */
package com.ixtanor.witest.DAO;

import com.ixtanor.witest.radiolog.PhoneCall;

import java.util.List;

public interface IDatabaseContactsHandler {
    void addContact(PhoneCall contact);

    PhoneCall getContact(int id);

    List<PhoneCall> getAllContacts();

    List<PhoneCall> getFaileOnStartResults();
    List<PhoneCall> getFailOnProccesResults();

    int updateContact(PhoneCall contact);

    void deleteContact(PhoneCall contact);

    void deleteAllContacts();

    int getStartFailCallCount();

    int getFinFailCallCount();

    int getContactsCount();
}
