/*
 * Turns a JSON response body into a ResultItemsModel. The top-level code, msg, has and base fields
 * are read with fallbacks, and the data and header arrays are turned into beans only when code is
 * 0. Each array element picks its concrete class from its integer cate through the type mapper, is
 * decoded with Gson, and is kept only if it reports itself valid. A bad element is dropped on its
 * own rather than failing the whole response.
 */
package app.net.convert;

import app.list.mapping.ViewTypeMapper;

import cn.quavatro.base.bean.ResultItemsModel;
import cn.quavatro.base.bean.common.BaseBean;

import com.google.gson.Gson;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Converter;

/********************************************************************
 数据转换处理，对Json数据进行解析
 ********************************************************************/
public class ResultItemsConverter implements Converter<ResponseBody, ResultItemsModel> {

    public Gson decoder;
    public ViewTypeMapper typeRegistry;

    public ResultItemsConverter(Gson decoder, ViewTypeMapper typeRegistry){
        this.decoder = decoder;
        this.typeRegistry = typeRegistry;
    }

    @Override
    public ResultItemsModel convert(ResponseBody value) throws IOException {
        ResultItemsModel resultModel = null;
        try {
            // value.string() reads the whole body at once. A body that is not a JSON object
            // throws, and the catch below rethrows that error as an IOException.
            JSONObject object = new JSONObject(value.string());
            resultModel = parseResult(object);
        }catch (Exception e){
            e.printStackTrace();
            // The call fails with the real cause rather than with a null body.
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
        return resultModel;
    }


    private ResultItemsModel parseResult(JSONObject object){
        ResultItemsModel result = new ResultItemsModel();
        // A missing code becomes -1, so such a response is treated as a failure and its arrays are
        // never parsed.
        result.setCode(object.optInt("code",-1));
        result.setMsg(object.optString("msg","服务数据获取失败"));
        result.setHasData(object.optBoolean("has",true));
        result.setBase(object.optString("base",""));
        if(result.getCode() == 0){
            result.setData(parseBeans(object.optJSONArray("data")));
            result.setHeader(parseBeans(object.optJSONArray("header")));
        }
        return result;
    }

    public List<BaseBean> parseBeans(JSONArray array){
        List<BaseBean> items = new ArrayList<>();
        if(null == array){
            return items;
        }
        int size = array.length();
        for (int i=0;i<size;i++){
            JSONObject object = array.optJSONObject(i);
            // Non-object elements and objects without cate cannot choose a class and are skipped.
            // For example, [1, {"cate":3}] yields at most one bean.
            if(null == object || !object.has("cate")){
                continue;
            }
            if(null == typeRegistry){
                continue;
            }
            Class type = typeRegistry.resolveClass(object.optInt("cate",-1));
            // When the mapper has no class for this cate, the element is skipped.
            if(null == type){
                continue;
            }
            // Decoding errors are caught per element, so the rest of the array still parses.
            try {
                BaseBean item = (BaseBean) decoder.fromJson(object.toString(),type);
                if(null != item && item.isValid()){
                    items.add(item);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return items;
    }


}
