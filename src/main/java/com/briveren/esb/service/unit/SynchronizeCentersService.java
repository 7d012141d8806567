package com.briveren.esb.service.unit;

import com.briveren.api.model.ListUnitResult;
import com.briveren.api.request.ListUnitRequest;
import com.briveren.api.service.BasicHoraeCredentials;
import com.briveren.api.service.unit.UnitServiceClient;
import com.briveren.esb.dao.CenterDAO;
import com.briveren.esb.dao.UnitDAO;
import com.briveren.esb.file.FileUtil;
import com.briveren.esb.model.FullCenter;
import com.briveren.esb.model.SynchronizeCenterDto;
import com.briveren.esb.model.SynchronizeUnitDto;
import com.briveren.esb.model.SynchronizeUnitDtoListOM;
import com.briveren.esb.model.SynchronizeUnitDtoOM;
import com.briveren.esb.model.SynchronizeUnitTargetDto;
import com.briveren.esb.model.SynchronizeUnitTargetDtoOM;
import com.briveren.esb.model.SynchronizeUnitTargetDtoOMList;
import com.briveren.esb.model.Unit;
import com.briveren.esb.model.UnitSyn;
import com.briveren.esb.model.UnitSynTarget;
import com.briveren.esb.redis.pool.RedisPoolConnection;
import com.briveren.esb.service.common.KeySpaces;
import com.google.common.base.Strings;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.synapse.mediators.AbstractMediator;

import redis.clients.jedis.Jedis;

/**
 * The engine that synchronizes units between centers. Each run pulls the unit list of every
 * parallel or push center, records each unit as a source row of the run, sorts it (a unit of this
 * center is internal; any other is compared with the local copy and becomes a target, a conflict
 * or nothing), and the release step then writes the targets into the local units (database and
 * Redis). Progress goes to the run's process row and to the log file.
 */
public abstract class SynchronizeCentersService extends AbstractMediator {

    /** Type of an external unit that is new here. */
    public static final String NEW = "NEW";
    /** Type of an external unit whose remote version is newer than the local one. */
    public static final String MODIFIED = "MODIFIED";
    /** Type of an external unit whose local copy is as new as the remote one. */
    public static final String NOCHANGE = "NOCHANGE";
    /** Type of an external unit whose code is held here by a unit of another center. */
    public static final String CONFLICT = "CONFLICT";

    protected String fileName = "./conf/log.txt";
    protected String level_1 = "-- ";
    protected String level_2 = "---- ";
    protected String level_3 = "------ ";
    /** Code of this center: its own units are internal. */
    protected String centerCode;
    protected int test;

    /**
     * The center as kept in Redis, or null when Redis has no hash for it.
     */
    public FullCenter getFullCenter(String centerId) {
        Jedis jedis = null;
        try {
            jedis = RedisPoolConnection.getRedisPool().getResource();
            Map<String, String> c = jedis.hgetAll(KeySpaces.center(centerId));
            if (c.isEmpty()) {
                return null;
            }
            FullCenter center = new FullCenter();
            center.setId(c.get("id"));
            center.setName(c.get("name"));
            center.setCode(c.get("code"));
            center.setCommunicateViaMail(c.get("comm_via_mail"));
            center.setMail(c.get("mail"));
            center.setHost(c.get("host"));
            center.setKey(c.get("key"));
            center.setSecret(c.get("secret"));
            center.setRegistered(c.get("registered"));
            center.setEncryptKey(c.get("encrypt_key"));
            center.setType(c.get("type"));
            center.setAccountId(c.get("aid"));
            center.setCenterAddress(c.get("center_addr"));
            return center;
        } catch (Exception ex) {
            log.error("An error occurs during getting the center: " + centerId, ex);
            return null;
        } finally {
            RedisPoolConnection.closeRedis(jedis);
        }
    }

    /**
     * Asks the center (its host, with its key and secret) for its units. Return code 0 with the
     * units of the run, or 1 when the center cannot be reached.
     */
    public SynchronizeUnitDtoListOM handleRequest(SynchronizeCenterDto synchronizeCenterDto) {
        String synId = synchronizeCenterDto.getSynId();
        com.briveren.esb.model.Center center = synchronizeCenterDto.getCenter();
        CenterDAO centerDAO = new CenterDAO();
        List<SynchronizeUnitDto> list = new ArrayList<SynchronizeUnitDto>();
        try {
            ListUnitRequest request = new ListUnitRequest();
            request.setEndpoint(URI.create(center.getHost()));
            request.setCredentials(new BasicHoraeCredentials(center.getKey(), center.getSecret()));
            ListUnitResult result = new UnitServiceClient().listUnitsResult(request);
            if (result == null) {
                centerDAO.saveSynCentersCenter(synId, center.getCode(), center.getName(), "FAIL");
                return new SynchronizeUnitDtoListOM(list, "The center gave no unit list.", 1);
            }
            for (com.briveren.bussiness.core.object.unit.Unit remote : result.getUnits()) {
                Unit unit = new Unit();
                unit.setId(remote.get_id());
                unit.setPid(remote.getPid());
                unit.setCode(remote.getCode());
                unit.setName(remote.getName());
                unit.setMail(remote.getMail());
                unit.setCenterCode(remote.getCenterCode());
                unit.setVersion(String.valueOf(remote.getVersion()));
                unit.setDeleted(String.valueOf(remote.getDeleted()));
                SynchronizeUnitDto dto = new SynchronizeUnitDto();
                dto.setSynId(synId);
                dto.setUnit(UnitSyn.create(unit, center.getCode()));
                list.add(dto);
            }
            centerDAO.saveSynCentersCenter(synId, center.getCode(), center.getName(), "DONE");
            centerDAO.updateRequestCenterAndAmountUnit(synId, list.size());
            return new SynchronizeUnitDtoListOM(list, "", 0);
        } catch (Exception ex) {
            log.error("An error occurs during requesting the units of center " + center.getCode(), ex);
            centerDAO.saveSynCentersCenter(synId, center.getCode(), center.getName(), "FAIL");
            return new SynchronizeUnitDtoListOM(list, ex.getMessage(), 1);
        }
    }

    /**
     * Records the unit as a source row of the run. Return code 0 with the row id, or 1 when the
     * row could not be written.
     */
    public SynchronizeUnitDtoOM prepare(SynchronizeUnitDto synchronizeUnitDto) {
        long sourceId = new CenterDAO().insertSynCenterSource(synchronizeUnitDto.getSynId(), synchronizeUnitDto.getUnit());
        if (sourceId == 0) {
            return new SynchronizeUnitDtoOM(null, "The source unit could not be saved.", 1);
        }
        SynchronizeUnitDtoOM om = new SynchronizeUnitDtoOM(synchronizeUnitDto, "", 0);
        om.setSyncenter_source_id(sourceId);
        return om;
    }

    /**
     * A unit of the given center (this center) is internal; any other is external.
     */
    public String processUnitSynSource(String code, SynchronizeUnitDto synchronizeUnitDto) {
        if (code != null && code.equalsIgnoreCase(synchronizeUnitDto.getUnit().getCenterCode())) {
            return SynchronizeCentersExtService.PROCESSSYNUNITINTERNALCHANNEL;
        }
        return SynchronizeCentersExtService.PROCESSSYNUNITEXTERNALCHANNEL;
    }

    /**
     * A unit of this center seen at another center: this center holds the master copy, so nothing
     * is written; the run's log notes whether the local unit exists.
     */
    public void processInternal(String synId, UnitSyn unit) throws IOException {
        boolean exists = new UnitDAO().checkByCodeAndCenterCode(unit.getCode(), unit.getCenterCode());
        FileUtil.writeToFile(fileName, level_3 + " processInternal " + synId + ": " + unit.getCode()
                + (exists ? " exists here" : " is unknown here") + IOUtils.LINE_SEPARATOR, true);
    }

    public void updateChecked(long sourceId, String synId, String checked, UnitSyn unit) {
        new CenterDAO().updateCheckedSynCenterSource(synId, sourceId, checked);
        unit.setChecked(Boolean.valueOf(checked));
    }

    /**
     * Counts one more processed unit in the run's process row.
     */
    public void completeProcessSynUnit(String synId, SynchronizeUnitTargetDto synchronizeUnitTargetDto) {
        new CenterDAO().updateProcessUnit(synId);
    }

    /**
     * Compares an external unit with the local one of the same code and center: NEW when there is
     * none, MODIFIED when the remote version is greater, NOCHANGE otherwise, and CONFLICT when
     * the code is held here by a unit of another center.
     */
    public SynchronizeUnitTargetDtoOM processing(String code, String synId, SynchronizeUnitDto synchronizeUnitDto) {
        UnitSyn unit = synchronizeUnitDto.getUnit();
        try {
            UnitDAO unitDAO = new UnitDAO();
            Unit local = unitDAO.findByCodeAndCenterCode(unit.getCode(), unit.getCenterCode());
            String type;
            if (local == null) {
                Unit other = UnitDAO.findByCode(unit.getCode(), "false");
                type = other != null && !Strings.nullToEmpty(other.getCenterCode()).equalsIgnoreCase(unit.getCenterCode())
                        ? CONFLICT : NEW;
            } else if (version(unit.getVersion()) > version(local.getVersion())) {
                type = MODIFIED;
            } else {
                type = NOCHANGE;
            }
            UnitSynTarget target = new UnitSynTarget(unit.getCenterSyn(), false, type, unit);
            return new SynchronizeUnitTargetDtoOM(new SynchronizeUnitTargetDto(synId, target), "", 0);
        } catch (Exception ex) {
            log.error("An error occurs during processing the unit " + unit.getCode(), ex);
            return new SynchronizeUnitTargetDtoOM(null, ex.getMessage(), 1);
        }
    }

    public void addToConflict(String synId, long sourceId, UnitSyn unit) {
        new CenterDAO().saveSynCenterConflict(synId, sourceId);
    }

    /**
     * The run's targets not yet released. The unit id of each is its source row id.
     */
    public SynchronizeUnitTargetDtoOMList prepareToReleaseUnitSyn(String synId) {
        CenterDAO centerDAO = new CenterDAO();
        List<Unit> units = centerDAO.findUnitSynTargetBySynID(synId);
        List<SynchronizeUnitTargetDto> list = new ArrayList<SynchronizeUnitTargetDto>();
        if (units == null) {
            return new SynchronizeUnitTargetDtoOMList(list, "The targets could not be read.", 1);
        }
        for (Unit unit : units) {
            list.add(new SynchronizeUnitTargetDto(synId, new UnitSynTarget(unit.getCenterCode(), false, "", unit)));
        }
        centerDAO.updateSynCenterProcessAmountTarget(synId, list.size());
        return new SynchronizeUnitTargetDtoOMList(list, "", 0);
    }

    /**
     * Writes the target unit into the local units: inserted when unknown, updated when its version
     * is greater; then the local unit is stored in Redis.
     */
    public SynchronizeUnitTargetDtoOM handleReleaseUnitSyn(String synId, SynchronizeUnitTargetDto synchronizeUnitTargetDto) {
        UnitSynTarget target = synchronizeUnitTargetDto.getUnit();
        try {
            UnitDAO unitDAO = new UnitDAO();
            Unit local = unitDAO.findByCodeAndCenterCode(target.getCode(), target.getCenterCode());
            boolean written;
            boolean applied = true;
            if (local == null) {
                written = unitDAO.insertUnit(target);
            } else if (version(target.getVersion()) > version(local.getVersion())) {
                written = unitDAO.updateUnit(local.getId(), target);
            } else {
                written = true;
                applied = false;
            }
            local = unitDAO.findByCodeAndCenterCode(target.getCode(), target.getCenterCode());
            if (!written || local == null) {
                return new SynchronizeUnitTargetDtoOM(synchronizeUnitTargetDto, "The unit could not be written.", 1);
            }
            if (applied) {
                local.setMail(target.getMail());
                local.setModifyDate(target.getModifyDate());
            }
            new UnitRedisService().handleSave(local);
            FileUtil.writeToFile(fileName, level_3 + " released " + synId + ": " + target.getCode() + IOUtils.LINE_SEPARATOR, true);
            return new SynchronizeUnitTargetDtoOM(synchronizeUnitTargetDto, "", 0);
        } catch (Exception ex) {
            log.error("An error occurs during releasing the unit " + target.getCode(), ex);
            return new SynchronizeUnitTargetDtoOM(synchronizeUnitTargetDto, ex.getMessage(), 1);
        }
    }

    public SynchronizeUnitTargetDtoOM markReleasedTarget(String synId, UnitSynTarget unit) {
        boolean marked = new CenterDAO().markReleasedTarget(synId, unit.getId());
        return new SynchronizeUnitTargetDtoOM(new SynchronizeUnitTargetDto(synId, unit), "", marked ? 0 : 1);
    }

    /**
     * Counts one more released target in the run's process row.
     */
    public void completeReleasedTarget(String synId, UnitSynTarget unit) {
        new CenterDAO().updateSynCenterProcessReleasedTarget(synId);
    }

    private static int version(String version) {
        try {
            return Integer.parseInt(version);
        } catch (NumberFormatException ex) {
            return 0;
        }
    }
}
