package com.ixtanor.witest.DAO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixtanor.witest.WiTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OperatorsDbHelperTest {

    @Test
    public void theOperatorNameComesFromTheShippedDatabase() {
        OperatorsDbHelper operators = new OperatorsDbHelper(WiTest.getInstance());

        assertEquals("MTS", operators.getOperatorName("250", "01"));
        assertEquals("AT&T", operators.getOperatorName("310", "410"));
        assertNull(operators.getOperatorName("250", "1"));
    }
}
