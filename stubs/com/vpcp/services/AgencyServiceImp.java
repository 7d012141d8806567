/*
 * Stand-in for the client library of the central exchange, com.vpcp.services (not public). The
 * exchange's unit registry is kept as one JSON file per unit in <exchange.dir>/units, so what one
 * call registers the next call lists:
 *   registerAgency       adds or updates a unit under the registering system (its own unit is added
 *                        as a root the first time); a known code is updated and its version raised
 *   getSynchronizeUnit   lists every unit of the registry
 *   getAgenciesListQD20  lists the units of one level of the tree (1 = roots)
 */
package com.vpcp.services;

import com.vpcp.services.model.Agency;
import com.vpcp.services.model.GetAgenciesResult;
import com.vpcp.services.model.GetSynchronizeUnit;
import com.vpcp.services.model.RegisterAgencyResult;
import com.vpcp.services.model.UnitSynchronize;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AgencyServiceImp {

    private final VnptProperties properties;

    public AgencyServiceImp(VnptProperties properties) {
        this.properties = properties;
    }

    public RegisterAgencyResult registerAgency(String jsonHeader, String jsonBody) {
        try {
            JSONObject body = new JSONObject(jsonBody);
            String code = body.optString("code");
            if (code.isEmpty()) {
                return new RegisterAgencyResult("FAIL", "code is required");
            }
            String center = properties.getSystemId();
            Map<String, JSONObject> units = readUnits(properties.getUnitsDir());
            JSONObject centerUnit = units.get(center);
            if (centerUnit == null) {
                centerUnit = unit(UUID.randomUUID().toString(), "", center, center, "", center);
                writeUnit(properties.getUnitsDir(), centerUnit);
                units.put(center, centerUnit);
            }
            String pcode = body.optString("pcode");
            JSONObject parent = pcode.isEmpty() ? centerUnit : units.get(pcode);
            if (parent == null) {
                return new RegisterAgencyResult("FAIL", "parent unit " + pcode + " is not registered");
            }
            JSONObject old = units.get(code);
            String id = old != null ? old.getString("id")
                    : body.optString("id").isEmpty() ? UUID.randomUUID().toString() : body.getString("id");
            JSONObject unit = unit(id, parent.getString("id"), code, body.optString("name"), body.optString("mail"), center);
            if (old != null) {
                unit.put("oldCode", old.optString("oldCode"));
                unit.put("version", old.getInt("version") + 1);
            }
            writeUnit(properties.getUnitsDir(), unit);
            return new RegisterAgencyResult("OK", "");
        } catch (JSONException | IOException e) {
            return new RegisterAgencyResult("FAIL", e.getMessage());
        }
    }

    public GetSynchronizeUnit getSynchronizeUnit(String jsonHeader) {
        try {
            List<UnitSynchronize> list = new ArrayList<UnitSynchronize>();
            for (JSONObject u : readUnits(properties.getUnitsDir()).values()) {
                list.add(new UnitSynchronize(u.getString("id"), u.getString("pid"), u.getString("code"), u.getString("name"),
                        u.getString("mail"), u.getString("centerCode"), u.optString("oldCode"), u.getInt("version")));
            }
            return new GetSynchronizeUnit("OK", "", list);
        } catch (JSONException | IOException e) {
            return new GetSynchronizeUnit("FAIL", e.getMessage(), null);
        }
    }

    public GetAgenciesResult getAgenciesListQD20(String json) {
        try {
            String level = new JSONObject(json).optString("level");
            Map<String, JSONObject> units = readUnits(properties.getUnitsDir());
            Map<String, JSONObject> byId = new HashMap<String, JSONObject>();
            for (JSONObject u : units.values()) {
                byId.put(u.getString("id"), u);
            }
            List<Agency> list = new ArrayList<Agency>();
            for (JSONObject u : units.values()) {
                int depth = 1;
                for (JSONObject p = byId.get(u.getString("pid")); p != null && depth <= byId.size(); p = byId.get(p.getString("pid"))) {
                    depth++;
                }
                if (level.isEmpty() || level.equals(String.valueOf(depth))) {
                    list.add(new Agency(u.getString("id"), u.getString("pid"), u.getString("code"), u.getString("name"),
                            u.getString("mail"), u.optString("oldCode")));
                }
            }
            return new GetAgenciesResult("OK", "", list);
        } catch (JSONException | IOException e) {
            return new GetAgenciesResult("FAIL", e.getMessage(), new ArrayList<Agency>());
        }
    }

    private static JSONObject unit(String id, String pid, String code, String name, String mail, String centerCode) {
        JSONObject u = new JSONObject();
        u.put("id", id);
        u.put("pid", pid);
        u.put("code", code);
        u.put("name", name);
        u.put("mail", mail);
        u.put("centerCode", centerCode);
        u.put("oldCode", "");
        u.put("version", 1);
        return u;
    }

    /** The registry's units by code. */
    static Map<String, JSONObject> readUnits(File dir) throws IOException {
        Map<String, JSONObject> units = new HashMap<String, JSONObject>();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                JSONObject u = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
                units.put(u.getString("code"), u);
            }
        }
        return units;
    }

    private static void writeUnit(File dir, JSONObject unit) throws IOException {
        dir.mkdirs();
        Files.write(new File(dir, unit.getString("code") + ".json").toPath(), unit.toString().getBytes(StandardCharsets.UTF_8));
    }
}
