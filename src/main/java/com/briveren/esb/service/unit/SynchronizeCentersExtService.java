/*
 * Runs a center synchronization pass and then releases its results, driven by a message property
 * read in mediate. synchronize opens a run id from CenterDAO and stores it in the synID field. It
 * loads full data for each center to be synced, asks handleRequest for each center's units, and
 * sends each prepared unit down an internal or an external path. The external path stores a target
 * row or a conflict. mediate then calls release with the same synID, which walks the pending
 * targets through handle, mark and complete steps, and finally ends the run in CenterDAO. Progress
 * is appended to a text log through FileUtil, and the outcome is returned as XML from
 * Utils.returnBooleanSucess.
 */
package com.briveren.esb.service.unit;

import com.briveren.esb.dao.CenterDAO;
import com.briveren.esb.file.FileUtil;
import com.briveren.esb.model.Center;
import com.briveren.esb.model.FullCenter;
import com.briveren.esb.model.SynCenterTarget;
import com.briveren.esb.model.SynchronizeCenterDto;
import com.briveren.esb.model.SynchronizeUnitDto;
import com.briveren.esb.model.SynchronizeUnitDtoListOM;
import com.briveren.esb.model.SynchronizeUnitDtoOM;
import com.briveren.esb.model.SynchronizeUnitTargetDto;
import com.briveren.esb.model.SynchronizeUnitTargetDtoOM;
import com.briveren.esb.model.SynchronizeUnitTargetDtoOMList;
import com.briveren.esb.model.UnitSynTarget;
import com.briveren.esb.service.common.Utils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.synapse.MessageContext;

public class SynchronizeCentersExtService extends SynchronizeCentersService{

    /**
     * Compared with the value returned by processUnitSynSource to choose the internal path; any
     * other returned value sends the unit to processExternal.
     */
    public static final String PROCESSSYNUNITINTERNALCHANNEL = "processSynUnitInternalChannel";
    public static final String PROCESSSYNUNITEXTERNALCHANNEL = "processSynUnitExternalChannel";
    /**
     * Written to the log near the start of each synchronize run.
     */
    private String serviceName = SynchronizeCentersExtService.class.getSimpleName();

    public SynchronizeCentersExtService() {
    }
    /**
     * Run id shared between methods: synchronize fills it from initSynCenter, and mediate passes
     * it to release and endSynCenters afterwards. It is reset to "" at the start of each run, so
     * if initSynCenter throws, the field stays "" rather than keeping the previous run's id.
     */
    private String synID ="";
    /**
     * Returns the success XML built up front, or the failure XML when an exception is caught. Any
     * exception is printed and swallowed, and the remaining centers are not processed.
     */
    public String synchronize(String synCenterCode){
        String output_xml = Utils.returnBooleanSucess("true");
        CenterDAO  centerDAO = new CenterDAO();
        try {

            // This local path shadows the inherited fileName for the rest of this method only;
            // addToTarget, processExternal and release write through the inherited field. Deleting
            // the file first means this log starts empty on every run.
            String fileName="./conf/log.txt";
            FileUtil.deleteFile(fileName);
            String slog = "Bat Dau Tien Trinh-----------------------------------------------------------------------------------------"+IOUtils.LINE_SEPARATOR;
            FileUtil.writeToFile(fileName, slog, true);
            synID = "";
            slog = this.serviceName + IOUtils.LINE_SEPARATOR;
            FileUtil.writeToFile(fileName, slog, true);
            // The run id is a long from the DAO and is kept as a string, because every later DAO
            // and DTO call takes it in that form.
            long synUnitID = centerDAO.initSynCenter();
            synID = synUnitID + "";
            slog = "- Syn:" + synID+"-"+synCenterCode + IOUtils.LINE_SEPARATOR;
            FileUtil.writeToFile(fileName, slog, true);
            this.centerCode = synCenterCode;

            // The process record is created only when none exists yet for this run id, so calling
            // this twice for the same id does not add a duplicate.
            if (!centerDAO.checkSynCenterProcess(synID))
            {
                centerDAO.initSynCenterProcess(synID);
                slog = "- Tao Moi Syn Cetner Process log:" + synID + IOUtils.LINE_SEPARATOR;
                FileUtil.writeToFile(fileName, slog, true);
            }
            List<Center> listCenter = centerDAO.findAllParallelAndPushCenter();
            slog = "- Danh sach center can dong bo:" + listCenter.size() + IOUtils.LINE_SEPARATOR;
            FileUtil.writeToFile(fileName, slog, true);
            List<FullCenter> listCenterFull = new ArrayList<FullCenter>();
            List<SynchronizeCenterDto> listCntDto = new ArrayList<SynchronizeCenterDto>();

            // Centers for which getFullCenter returns null are dropped without a log line, so
            // listCenterFull can be shorter than listCenter.
            for (Center center : listCenter) {
                FullCenter fullCenter = getFullCenter(center.getId());

                if (fullCenter!=null){
                    listCenterFull.add(fullCenter);
                    slog = "- Center lay dc full info redis:" + fullCenter.getId()+"-"+fullCenter.getCode() + IOUtils.LINE_SEPARATOR;
                    FileUtil.writeToFile(fileName, slog, true);
                }
            }
            // Every full center is wrapped with the same run id, so all the DTOs built in this
            // pass belong to one run.
            for(FullCenter fullCenter:listCenterFull){
                SynchronizeCenterDto synchronizeCenterDto = new SynchronizeCenterDto();
                synchronizeCenterDto.setSynId(synID);
                synchronizeCenterDto.setCenter(fullCenter);
                log.info("FullCenter--->" + fullCenter.getId());
                listCntDto.add(synchronizeCenterDto);
            }
            for (SynchronizeCenterDto synchronizeCenterDto : listCntDto) {
                log.info("handleRequest center code--> " + synchronizeCenterDto.getCenter().getCode());
                slog = level_1+""+synchronizeCenterDto.getCenter().getCode()+" Begin Syn." + IOUtils.LINE_SEPARATOR;
                FileUtil.writeToFile(fileName, slog, true);
                SynchronizeUnitDtoListOM unitDtoListOM =  handleRequest(synchronizeCenterDto);
                // A non-zero return code only writes the "no units" log line, and the loop moves
                // on to the next center.
                if (unitDtoListOM.getReturnCode()==0){
                    List<SynchronizeUnitDto> listSynUDto = unitDtoListOM.getList();
                    log.info("List SynUnitDto from Center "+synchronizeCenterDto.getCenter().getCode()+" --->" + listSynUDto.size());
                    slog = (level_2+" Tong so unit lay dc:"+listSynUDto.size() + IOUtils.LINE_SEPARATOR);
                    FileUtil.writeToFile(fileName, slog, true);
                    int i=1;
                    for (SynchronizeUnitDto syUnitDto:listSynUDto){
                        slog = (" " + IOUtils.LINE_SEPARATOR+" " + IOUtils.LINE_SEPARATOR);
                        FileUtil.writeToFile(fileName, slog, true);
                        slog = (level_3+"Begin prepare unit thu "+i +"-  " +syUnitDto.getUnit().getCode()+" " + IOUtils.LINE_SEPARATOR);
                        FileUtil.writeToFile(fileName, slog, true);
                        // A unit is processed only when prepare returns code 0 and a non-null DTO.
                        // Otherwise it skips straight to the "End process" log lines, and the
                        // counter i still advances.
                        SynchronizeUnitDtoOM synchronizeUnitDtoOM = prepare(syUnitDto);
                        if (synchronizeUnitDtoOM.getReturnCode()==0 && synchronizeUnitDtoOM.getSynchronizeUnitDto() != null) {
                            String process = processUnitSynSource(synCenterCode, synchronizeUnitDtoOM.getSynchronizeUnitDto());
                            slog = (level_3+" process:"+synchronizeUnitDtoOM.getSynchronizeUnitDto().getUnit().getCode()+"- "+ process + IOUtils.LINE_SEPARATOR);
                            FileUtil.writeToFile(fileName, slog, true);
                            // Internal path, in order: processInternal applies the unit,
                            // updateChecked marks the source row, and completeProcessSynUnit
                            // closes it with an empty type string.
                            if (PROCESSSYNUNITINTERNALCHANNEL.equals(process)) {

                                this.processInternal(synID,synchronizeUnitDtoOM.getSynchronizeUnitDto().getUnit());
                                 updateChecked(synchronizeUnitDtoOM.getSyncenter_source_id(),synID, "true",synchronizeUnitDtoOM.getSynchronizeUnitDto().getUnit());
                                UnitSynTarget unitSynTarget = new UnitSynTarget(synchronizeUnitDtoOM.getSynchronizeUnitDto().getUnit().getCenterSyn(), false,"", synchronizeUnitDtoOM.getSynchronizeUnitDto().getUnit());
                                SynchronizeUnitTargetDto targetDto = new SynchronizeUnitTargetDto(synID, unitSynTarget);
                                completeProcessSynUnit(synID, targetDto);


                            }
                            else
                            {
                                // This inner catch keeps one failing external unit from stopping
                                // the loop. The stack trace is printed to standard out and written
                                // to the log, and the unit gets no completeProcessSynUnit call.
                                try{
                                String type = processExternal(synID, synCenterCode, synchronizeUnitDtoOM.getSyncenter_source_id(), synchronizeUnitDtoOM.getSynchronizeUnitDto());
                                slog = (level_3+" processExternal:"+synchronizeUnitDtoOM.getSynchronizeUnitDto().getUnit().getCode()+"- "+ type + IOUtils.LINE_SEPARATOR);
                                FileUtil.writeToFile(fileName, slog, true);
                                // type is the string processExternal returns: the unit type from
                                // processing, or "" when processing gave null or a non-zero code.
                                UnitSynTarget unitSynTarget = new UnitSynTarget(synchronizeUnitDtoOM.getSynchronizeUnitDto().getUnit().getCenterSyn(), false, type, synchronizeUnitDtoOM.getSynchronizeUnitDto().getUnit());
                                SynchronizeUnitTargetDto targetDto = new SynchronizeUnitTargetDto(synID, unitSynTarget);
                                completeProcessSynUnit(synID, targetDto);
                                }
                                catch (  Exception e){

                                    StringWriter sw = new StringWriter();
                                    PrintWriter pw = new PrintWriter(sw);
                                    e.printStackTrace(pw);
                                    String sStackTrace = sw.toString(); // stack trace as a string
                                    System.out.println(sStackTrace);

                                    slog = (level_3+level_3+" Loi " + e.getMessage()+"----"+sStackTrace + IOUtils.LINE_SEPARATOR);
                                    FileUtil.writeToFile(fileName, slog, true);
                                }

                            }
                        }
                        slog = (level_3+"End process" + syUnitDto.getUnit().getCode() + " " + IOUtils.LINE_SEPARATOR);
                        FileUtil.writeToFile(fileName, slog, true);

                        slog = (" " + IOUtils.LINE_SEPARATOR+" " + IOUtils.LINE_SEPARATOR);
                        FileUtil.writeToFile(fileName, slog, true);
                        i++;
                    }
                }
                else{
                    slog = (level_2+" Khong lay dc unit nao:" + IOUtils.LINE_SEPARATOR);
                    FileUtil.writeToFile(fileName, slog, true);
                }
            }
            slog = (level_1+" End Tien Trinh"+ synID + "-----------------------------------------------------------------------------------------"+IOUtils.LINE_SEPARATOR);
            FileUtil.writeToFile(fileName, slog, true);

        } catch(Exception e){
            // Any exception not caught by the inner handler ends the whole run here. The result
            // becomes the failure XML, and mediate then skips release and endSynCenters.
            e.printStackTrace();
            output_xml = Utils.returnBooleanSucess("false");
        }
        return output_xml;
    }

    /**
     * Maps a unit type to a step name: "NOCHANGE" gives completeSynUnitRequestChannel, "CONFLICT"
     * gives updateConflictSynUnitRequestChannel, and any other non-null value, including "", gives
     * modifiedSynUnitChannel. A null type makes the string switch throw NullPointerException.
     */
    private String processUnitSynTarget(String type)
    {
        String method = "";
        switch (type){
            case "NOCHANGE":
                method="completeSynUnitRequestChannel";
                break;
            case "CONFLICT":
                method="updateConflictSynUnitRequestChannel";
                break;

            default:
                method = "modifiedSynUnitChannel";
                break;
        }
        return method;
    }


    /**
     * Stores a target row with released "false" only when findSynCenterTarget finds none for this
     * (synId, source_id) pair. A repeat call for the same pair only writes the "already exists"
     * log line.
     */
    private void addToTarget(String synId, long source_id){
        CenterDAO  centerDAO = new CenterDAO();
        SynCenterTarget synCenterTarget=  centerDAO.findSynCenterTarget( synId,  source_id);
        if (synCenterTarget==null){
            String released = "false";
            boolean kq =   centerDAO.saveSynCenterTarget( synId,  source_id,  released);
            // The message is built for the failure case first and replaced only when
            // saveSynCenterTarget returns true.
            String slog =(level_3+" addToTarget fail: " +synId+"- "+source_id+":"+kq + IOUtils.LINE_SEPARATOR);
            if (kq){
                slog =(level_3+" addToTarget success: " +synId+"- "+source_id+":"+kq + IOUtils.LINE_SEPARATOR);
            }
            try {
                FileUtil.writeToFile(fileName, slog, true);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        else
        {
            String slog =(level_3+" addToTarget: " +synId+"- "+source_id+":Target Da Ton Tai" + IOUtils.LINE_SEPARATOR);
            try {
                FileUtil.writeToFile(fileName, slog, true);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }
    /**
     * Runs processing for one unit and, on return code 0, acts on the resulting type. NOCHANGE
     * marks the source row checked. CONFLICT adds a conflict record and then marks it checked. Any
     * other type adds a target row, which release later picks up, and then marks it checked. A
     * null result or non-zero code leaves out as "" and does nothing else.
     */
    private String processExternal(String synID,String synCenterCode,long syncenterSourceId,SynchronizeUnitDto synchronizeUnitDto){
        String out="";
        SynchronizeUnitTargetDtoOM synchronizeUnitTargetDtoOM = processing(synCenterCode, synID, synchronizeUnitDto);
        if (synchronizeUnitTargetDtoOM != null
                && synchronizeUnitTargetDtoOM.getReturnCode() == 0) {

            String slog =(level_3+" processExternal processing type: " +synchronizeUnitTargetDtoOM.getSynchronizeUnitTargetDto().getUnit().getType() + IOUtils.LINE_SEPARATOR);
            try {
                FileUtil.writeToFile(fileName, slog, true);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            String type = synchronizeUnitTargetDtoOM.getSynchronizeUnitTargetDto().getUnit().getType();
            out = type;
            String method = processUnitSynTarget(type);
            slog = "";
            switch (method) {
                case "completeSynUnitRequestChannel":
                    slog = (level_3+" processExternal:"+synchronizeUnitDto.getUnit().getCode()+"- "+ method + IOUtils.LINE_SEPARATOR);
                    try {
                        FileUtil.writeToFile(fileName, slog, true);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    updateChecked(syncenterSourceId,synID, "true",synchronizeUnitDto.getUnit());
                    break;
                case "updateConflictSynUnitRequestChannel":
                    slog = (level_3+" processExternal:"+synchronizeUnitDto.getUnit().getCode()+"- "+ method + IOUtils.LINE_SEPARATOR);
                    try {
                        FileUtil.writeToFile(fileName, slog, true);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                     // The conflict is recorded before updateChecked, so the source row is marked
                     // checked only after addToConflict has returned.
                     addToConflict(synID, syncenterSourceId,synchronizeUnitDto.getUnit());

                    updateChecked(syncenterSourceId,synID, "true",synchronizeUnitDto.getUnit());
                    break;

                default:
                    slog = (level_3+" processExternal:"+synchronizeUnitDto.getUnit().getCode()+"- "+ method + IOUtils.LINE_SEPARATOR);
                    try {
                        FileUtil.writeToFile(fileName, slog, true);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    // This is the only place in the file that creates target rows. Only units of a
                    // type other than NOCHANGE or CONFLICT reach release.
                    addToTarget(synID, syncenterSourceId);
                    updateChecked(syncenterSourceId,synID, "true",synchronizeUnitDto.getUnit());
                    break;
            }
        }
        return out;
    }
    /**
     * Only IOException from the log writes is caught, and in that case the success XML is still
     * returned. Other exceptions propagate to the caller, and a non-zero code from
     * prepareToReleaseUnitSyn also returns success with nothing released.
     */
    public String release(String synID){
        String output_xml = Utils.returnBooleanSucess("true");

        String slog =("- Bat Dau Tien Trinh Release "+synID+"-----------------------------------------------------------------------------------------" + IOUtils.LINE_SEPARATOR);
        try {
            FileUtil.writeToFile(fileName, slog, true);
            SynchronizeUnitTargetDtoOMList unitTargetDtoOMList = prepareToReleaseUnitSyn(synID);
            if (unitTargetDtoOMList.getReturnCode()==0){
                List<SynchronizeUnitTargetDto>unitTargetDtos = unitTargetDtoOMList.getList();
                slog =(level_1+" So luong unit "+unitTargetDtos.size()+"" + IOUtils.LINE_SEPARATOR);
                FileUtil.writeToFile(fileName, slog, true);

                for (SynchronizeUnitTargetDto synchronizeUnitTargetDto:unitTargetDtos){
                    UnitSynTarget unit = synchronizeUnitTargetDto.getUnit();
                    log.info("release-->" + unit.getCode() + "");
                    slog =(level_2+" release "+unit.getCode() + IOUtils.LINE_SEPARATOR);
                    FileUtil.writeToFile(fileName, slog, true);
                    // Each target goes through three steps: handleReleaseUnitSyn, then
                    // markReleasedTarget only if the first returned code 0, then
                    // completeReleasedTarget only if the mark also returned code 0. A failed step
                    // leaves that target as it was, with no log line, and the loop goes on.
                    SynchronizeUnitTargetDtoOM dtoOM = handleReleaseUnitSyn(synID,synchronizeUnitTargetDto);
                    if (dtoOM.getReturnCode()==0){
                        SynchronizeUnitTargetDtoOM targetDtoOM = markReleasedTarget(synID,unit);
                        if (targetDtoOM.getReturnCode()==0){
                            completeReleasedTarget(synID,synchronizeUnitTargetDto.getUnit());
                        }
                    }
                }
            }

            slog ="- End Release-----------------------------------------------------------------------------------------" + IOUtils.LINE_SEPARATOR;
            FileUtil.writeToFile(fileName, slog, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return output_xml;
    }


    @Override
    public boolean mediate(MessageContext messageContext) {
        // The property must be present, because toUpperCase on a null value throws before the
        // switch. Matching is case-insensitive, so "release" also selects RELEASE.
        String typeMethod = (String)messageContext.getProperty("redis.type.method");
        String output_xml = "";
        test = 0;
        switch(typeMethod.toUpperCase()) {
            case "SYNCHRONIZE":
                log.info("Chay SYNCHRONIZE");
                // Here synCenterCode is the incoming property. It is passed to synchronize, which
                // stores it in the inherited centerCode and passes it on to processUnitSynSource
                // and processing.
                String synCenterCode = (String)messageContext.getProperty("syn_center_code");
                 output_xml = synchronize(synCenterCode);
                 // Release and end run only when synchronize returned the success XML.
                 if (output_xml.equals(Utils.returnBooleanSucess("true"))) {
                 output_xml = release(synID);
                // mark the synchronization run as ended
                CenterDAO centerDAO = new CenterDAO();
                centerDAO.endSynCenters(synID);
                 }
                break;
            case "RELEASE":
                // RELEASE takes its run id from the syn_center_id property rather than from the
                // synID field, so a release can run for a run id that this instance did not
                // create.
                String synId = (String)messageContext.getProperty("syn_center_id");
                output_xml =release(synId);
                break;
            default:

                break;
        }
        // Every call stores a result and returns true. An unknown method type therefore stores "",
        // and the SYNCHRONIZE case stores the failure XML when the run fails, or release's XML
        // after a successful run.
        messageContext.setProperty("redis.get.result", output_xml);
        return true;
    }
}
