package com.ixtanor.witest.DAO;

import static org.junit.Assert.assertEquals;

import com.ixtanor.witest.WiTest;
import com.ixtanor.witest.entity.WiTestResult;
import com.ixtanor.witest.general.metrics.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultsDaoTest {

    @Test
    public void aSavedResultComesBackWithItsValues() {
        ResultsDao dao = new DatabaseHelper(WiTest.getInstance()).getResultsDao();
        WiTestResult saved = new WiTestResult();
        saved.setAgentAddress("localhost");
        saved.setStartTimestamp(1418400000000L);
        saved.setStopTimestamp(1418400040000L);
        saved.setPingResult(23.4);
        saved.setDownloadResult(15320.55);
        saved.setUploadResult(4821.37);
        saved.setConnectionType(0);
        saved.setAsu(17);
        saved.setOperatorName("MTS");
        saved.setIpAddress("95.24.10.17");
        saved.setLocation(new LatLng(55.7558, 37.6173));

        long id = dao.addResult(saved);
        WiTestResult read = dao.getResult(id);

        assertEquals(Long.valueOf(id), read.getId());
        assertEquals("localhost", read.getAgentAddress());
        assertEquals(1418400000000L, read.getStartTimestamp());
        assertEquals(1418400040000L, read.getStopTimestamp());
        assertEquals(23.4, read.getPingResult(), 0);
        assertEquals(15320.55, read.getDownloadResult(), 0);
        assertEquals(4821.37, read.getUploadResult(), 0);
        assertEquals(Integer.valueOf(0), read.getConnectionType());
        assertEquals(Integer.valueOf(17), read.getAsu());
        assertEquals("MTS", read.getOperatorName());
        assertEquals("95.24.10.17", read.getIpAddress());
        assertEquals(new LatLng(55.7558, 37.6173), read.getLocation());
        assertEquals(Long.valueOf(id), dao.getLastResult().getId());
    }
}
