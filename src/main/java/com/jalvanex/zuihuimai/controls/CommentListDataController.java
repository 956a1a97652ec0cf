/*
 * Fetches a news item's comments over HTTP in response to EventBus requests and reshapes them into
 * a flat list of typed rows for the comment screens. Each handler runs on an EventBus background
 * thread. It builds a URL from the cloud-configured API base plus a DES-encrypted id, parses the
 * JSON reply with Gson, and posts a result event to CommentListActivity or HotCommentViewActivity.
 * Paging state (mCanLoadMore, mLoadMoreId) is written by the flattening step of one list fetch and
 * read by the next load-more fetch, so load-more follows an initial fetch for the same news id.
 * Instances handle list, load-more and last-comment events only for their own news id.
 */
package com.jalvanex.zuihuimai.controls;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.zuihuimai.activity.CommentListActivity;
import com.jalvanex.zuihuimai.activity.HotCommentViewActivity;
import com.jalvanex.zuihuimai.entity.CommentFloorAllEntity;
import com.jalvanex.zuihuimai.entity.CommentFloorEntity;
import com.jalvanex.zuihuimai.entity.CommentTostModel;
import com.jalvanex.zuihuimai.entity.CommentTostResult;
import com.jalvanex.zuihuimai.entity.LapinCommentFloorAllEntity;
import com.jalvanex.zuihuimai.entity.LapinCommentResultM;
import com.jalvanex.zuihuimai.entity.LapinCommentTostResult;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;
import com.jalvanex.zuihuimai.manager.UserManager;
import com.jalvanex.zuihuimai.utils.DESTools;
import com.jalvanex.zuihuimai.utils.WebUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentListDataController {

    public final static int TYPE_OTHER = 1;
    /**
     * A reply list longer than this shows only this many replies plus one fold row; lists of this
     * size or fewer are shown in full. For example, 6 replies give 4 reply rows and a fold row
     * counting 2 hidden.
     */
    public final static int FOLD_LEVEL = 4;

    private final byte[] encryptedKeyBytes  = {0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Filled once in the constructor and turned into a String key for every DESTools.encryptDES2
     * call below.
     */
    private final byte[] decryptionKey = new byte[encryptedKeyBytes.length];

    /**
     * Set only when dealWithData sees a non-empty page and otherwise keeps its last value,
     * starting false; it is posted back with every list and load-more result.
     */
    private boolean mCanLoadMore;
    /**
     * Comment id of the last top-level floor on the latest page, sent as the commentidlessthan
     * cursor on the next load-more.
     */
    private int mLoadMoreId;
    private Context mContext;

    private int mNewsId;

    public CommentListDataController(Context context, int newsId) {
        mContext = context;
        mNewsId = newsId;
        // Registering here means the subscriber methods can be invoked as soon as the object is
        // constructed.
        EventBus.getDefault().register(this);
        // The DES key is stored XOR-masked and unmasked here
        for(int i=0;i< encryptedKeyBytes.length;i++){
            decryptionKey[i] = (byte)(encryptedKeyBytes[i]^0xffffffda);
        }
    }

    /**
     * Mutates the given list in place: it inserts reply rows after each top-level floor, and on a
     * first page it also inserts marker rows, so the caller's list becomes the display list. Row
     * types set here are 0 for top-level floors, 1 for a lone reply, 2/3/4 for first/middle/last
     * replies, 5 for a fold row, and 6 and 7 for markers. Null or empty input is left untouched.
     */
    private void dealWithData(List<CommentFloorAllEntity> comments, boolean isLoadMore){

        if (comments != null && !comments.isEmpty()){
            int commentSize = comments.size();
            CommentFloorAllEntity lastFloor = comments.get(commentSize - 1);
            // The last floor's F value decides paging: 1 or less ends paging, and anything larger
            // makes that floor's comment id the next cursor.
            if (lastFloor.getF() <= 1){
                mCanLoadMore = false;
            } else {
                mCanLoadMore = true;
                mLoadMoreId = lastFloor.getM().getCi();
            }
            for (CommentFloorAllEntity all:comments){
                all.setItemType(0);
                // Floors flagged H take their display floor from the wrapper's SF; the others take
                // it from the inner comment's SF.
                if (all.isH()){
                    all.getM().setRealFloor(all.getSF());
                } else {
                    all.getM().setRealFloor(all.getM().getSF());
                }
            }
            List<CommentFloorAllEntity> list= new ArrayList<>();
            // Walking from the end means inserting rows after index i never shifts the floors at
            // lower indices that are still to be visited.
            for (int i= comments.size() - 1;i>=0;i--){
                CommentFloorAllEntity all = comments.get(i);
                List<CommentFloorEntity> r = all.getR();
                if (r != null && !r.isEmpty()){
                    for (CommentFloorEntity entity:r){
                        // The reply's display floor joins the parent and reply SF values the same
                        // way as in the single-comment path below.
                        entity.setRealFloor(all.getM().getSF() + entity.getSF());
                    }
                    int size = r.size();
                    if (size > FOLD_LEVEL) {
                        // One scratch list is reused for every floor, so it is cleared before each
                        // fill; addAll inserts its elements into comments, so clearing it later
                        // leaves those rows in place.
                        list.clear();
                        for (int j=0;j<FOLD_LEVEL;j++){
                            CommentFloorEntity entity = r.get(j);
                            CommentFloorAllEntity all1 = new CommentFloorAllEntity();
                            if (j == 0){
                                all1.setItemType(2);
                            } else {
                                all1.setItemType(3);
                            }
                            // Fold types number the visible replies "1" to "4" by position.
                            entity.setFoldType(String.valueOf(j + 1));
                            all1.setM(entity);
                            list.add(all1);
                        }
                        CommentFloorAllEntity all1 = new CommentFloorAllEntity();
                        all1.setItemType(5);
                        CommentFloorEntity entity = new CommentFloorEntity();
                        // The fold row carries the parent id and the hidden count. For example,
                        // parent ci 812 with 7 replies gives "ci_812_5_3".
                        entity.setFoldType("ci_" + all.getM().getCi() + "_5_" + (size - FOLD_LEVEL));
                        all1.setM(entity);
                        list.add(all1);
                        // Inserting at i + 1 places the four reply rows and then the fold row
                        // directly under their parent floor.
                        comments.addAll(i + 1, list);
                    } else {
                        list.clear();
                        // A single reply gets type 1 instead of the first/last pair that longer
                        // lists use.
                        if (size == 1) {
                            CommentFloorAllEntity all1 = new CommentFloorAllEntity();
                            CommentFloorEntity entity = r.get(0);
                            all1.setItemType(1);
                            entity.setFoldType("1");
                            all1.setM(entity);
                            list.add(all1);
                        } else {
                            for (int j= 0;j<size;j++){
                                CommentFloorAllEntity all1 = new CommentFloorAllEntity();
                                CommentFloorEntity entity = r.get(j);
                                entity.setFoldType(String.valueOf(j + 1));
                                if (j == 0){
                                    all1.setItemType(2);
                                } else if (j == size -1){
                                    all1.setItemType(4);
                                } else {
                                    all1.setItemType(3);
                                }
                                all1.setM(entity);
                                list.add(all1);
                            }
                        }
                        comments.addAll(i + 1, list);
                    }
                }
            }

            // Markers are added only to the first page, so pages appended by load-more never
            // repeat them.
            if (!isLoadMore) {
                // When the first floor is flagged H, a type-6 row goes on top. A type-7 row is
                // then inserted before the first top-level floor not flagged H, and the row just
                // above it gets fold type "h". Because index 1 holds the H floor, j is at least 2
                // there, so the row at j - 1 is a floor or reply that has an M. The break keeps it
                // to one type-7 row. If every floor is flagged H, none is added.
                if (comments.get(0).isH()){
                    CommentFloorAllEntity all1 = new CommentFloorAllEntity();
                    all1.setItemType(6);
                    comments.add(0, all1);
                    for (int j=1;j<comments.size();j++){
                        CommentFloorAllEntity all = comments.get(j);
                        if (all != null && all.getItemType() == 0 && !all.isH()) {
                            CommentFloorAllEntity commentFloorAllEntity = comments.get(j - 1);
                            commentFloorAllEntity.getM().setFoldType("h");
                            CommentFloorAllEntity all2 = new CommentFloorAllEntity();
                            all2.setItemType(7);
                            comments.add(j, all2);
                            break;
                        }
                    }
                } else {
                    CommentFloorAllEntity all1 = new CommentFloorAllEntity();
                    all1.setItemType(7);
                    comments.add(0, all1);
                }
            }
        }
    }

    /**
     * Returns null at once, without a request, when load-more is asked for after paging has ended.
     */
    private List<CommentFloorAllEntity> getCommentListData(int newsId, boolean inverse, boolean isLoadMore){
        String newsIdStr = String.valueOf(newsId);
        List<CommentFloorAllEntity> comments = null;
        if (isLoadMore && !mCanLoadMore)
            return comments;
        String postUrl = "";
        try {
            // Four URL forms: sort=2 when inverse and sort=1 otherwise, with load-more adding the
            // cursor. For example, inverse load-more with cursor 812 ends in
            // "&commentidlessthan=812&sort=2".
            if (!isLoadMore){
                if (inverse){
                    postUrl = CloudConfigManager.getInstance().getApi().getCommentList()
                            + DESTools.encryptDES2(newsIdStr, new String(decryptionKey))
                            + "&sort=2";
                } else {
                    postUrl = CloudConfigManager.getInstance().getApi().getCommentList() +
                            DESTools.encryptDES2(newsIdStr, new String(decryptionKey))
                            + "&sort=1";
                }
            } else {
                if (inverse){
                    postUrl = CloudConfigManager.getInstance().getApi().getCommentList() +
                            DESTools.encryptDES2(newsIdStr, new String(decryptionKey))
                            + "&commentidlessthan=" + mLoadMoreId
                            + "&sort=2";
                } else {
                    postUrl = CloudConfigManager.getInstance().getApi().getCommentList() +
                            DESTools.encryptDES2(newsIdStr, new String(decryptionKey))
                            + "&commentidlessthan=" + mLoadMoreId
                            + "&sort=1";
                }
            }
        } catch (Exception e){
        }
        // A failure in the request, the parsing or the flattening turns the whole result into
        // null. On success the returned list is the one dealWithData expanded in place.
        try {
            String httpPostResult = WebUtils.sendCommentListWebStream(postUrl);
            Gson gson = new Gson();
            Type type = new TypeToken<LapinCommentFloorAllEntity>(){}.getType();
            LapinCommentFloorAllEntity resultModel = gson.fromJson(httpPostResult, type);
            if (resultModel != null) {
                comments = resultModel.getResult();
            }

            // Runs even when the reply had no result, since dealWithData ignores null input and
            // then leaves the paging state unchanged.
            dealWithData(comments, isLoadMore);

        } catch (Exception e){
            comments = null;
        }
        return comments;
    }

    /**
     * Builds a new row list from the first thread only; later elements are ignored. The caller
     * guarantees the list is non-empty. No marker or fold rows are produced here, so every reply
     * is shown.
     */
    private List<CommentFloorAllEntity> dealWithData(List<CommentTostResult> comments){
        List<CommentFloorAllEntity> all1 = new ArrayList<>();
        CommentTostResult mainComment = comments.get(0);
        CommentFloorAllEntity mainCommentFloorAllEntity = new CommentFloorAllEntity();
        mainCommentFloorAllEntity.setItemType(0);
        mainCommentFloorAllEntity.setM(generateCommentFloorEntity(mainComment.getM()));
        mainCommentFloorAllEntity.getM().setRealFloor(mainCommentFloorAllEntity.getM().getSF());
        all1.add(mainCommentFloorAllEntity);
        int size = mainComment.getR() == null ? 0 : mainComment.getR().size();
        if (size > 0){
            // With size already above zero, this branch means exactly one reply, which gets type 1
            // and fold type "1".
            if (size <= 1){
                CommentFloorAllEntity replyEntity = new CommentFloorAllEntity();
                replyEntity.setItemType(1);
                CommentFloorEntity entity = generateCommentFloorEntity(mainComment.getR().get(0));
                entity.setFoldType("1");
                replyEntity.setM(entity);
                // The + joins the two SF values as text rather than adding them. For example, main
                // floor "3" with reply "2" gives "32".
                String realFloor = mainCommentFloorAllEntity.getM().getSF() + replyEntity.getM().getSF();
                replyEntity.getM().setRealFloor(realFloor);
                all1.add(replyEntity);
            } else {
                for (int i = 0;i < size;i++){

                    CommentFloorAllEntity replyEntity = new CommentFloorAllEntity();
                    CommentFloorEntity entity = generateCommentFloorEntity(mainComment.getR().get(i));
                    entity.setFoldType(String.valueOf(i + 1));
                    replyEntity.setM(entity);
                    String realFloor = mainCommentFloorAllEntity.getM().getSF() + replyEntity.getM().getSF();
                    replyEntity.getM().setRealFloor(realFloor);
                    if (i == 0){
                        replyEntity.setItemType(2);
                    } else if (i == size - 1){
                        replyEntity.setItemType(4);
                    } else {
                        replyEntity.setItemType(3);
                    }
                    all1.add(replyEntity);
                }
            }
        }
        return all1;
    }

    /**
     * Copies the listed fields one by one. Fold type, display floor and row type stay unset, so
     * callers set them afterwards.
     */
    private CommentFloorEntity generateCommentFloorEntity(CommentTostModel entity){
        CommentFloorEntity result = new CommentFloorEntity();
        result.setA(entity.getA());
        result.setC(entity.getC());
        result.setCi(entity.getCi());
        result.setCl(entity.getCl());
        result.setIr(entity.isIr());
        result.setN(entity.getN());
        result.setS(entity.getS());
        result.setT(entity.getT());
        result.setTa(entity.getTa());
        result.setUi(entity.getUi());
        result.setY(entity.getY());
        result.setUl(entity.getUl());
        result.setSF(entity.getSF());
        result.setTl(entity.getTl());
        result.setRl(entity.getRl());
        return result;
    }

    /**
     * ASYNC mode runs this on an EventBus background thread, so the blocking network call stays
     * off the poster's thread. News id 0 skips the request and posts a null list with the current
     * paging flag. With getCount set, the fetch still runs and updates paging state, but no result
     * is posted.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetCommentListData(GetCommentListDataEvent dataEvent){
        if (dataEvent.newsId != mNewsId)
            return;
        if (dataEvent.newsId != 0){
            List<CommentFloorAllEntity> entities = getCommentListData(dataEvent.newsId, dataEvent.inverse, false);
            if (!dataEvent.getCount){
                EventBus.getDefault()
                        .post(new CommentListActivity.ShowCommentListDataEvent(dataEvent.newsId,
                                null, entities, mCanLoadMore));
            }
        } else {
            EventBus.getDefault()
                    .post(new CommentListActivity.ShowCommentListDataEvent(dataEvent.newsId, null, null, mCanLoadMore));
        }

    }

    /**
     * There is no news-id check, so every registered controller answers. The posted list is null
     * when the request fails, reports failure or returns no threads.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetSingleCommentData(GetSingleCommentDataEvent event){
        List<CommentFloorAllEntity> comments = null;
        try {
            String postUrl = CloudConfigManager.getInstance().getApi().getCommentUnFold() +
                    DESTools.encryptDES2(String.valueOf(event.commentId), new String(decryptionKey));
            // The request sends an empty body.
            String httpPostResult = WebUtils.sendWebStream(postUrl, 10000, "".getBytes());
            Gson gson = new Gson();
            Type type = new TypeToken<LapinCommentTostResult>(){}.getType();
            LapinCommentTostResult resultModel = gson.fromJson(httpPostResult, type);
            if (resultModel != null && resultModel.isSuccess()){
                List<CommentTostResult> commentTostResults = resultModel.getResult();
                if (commentTostResults != null && !commentTostResults.isEmpty()){
                    comments = dealWithData(commentTostResults);
                }
            }
        } catch (Exception e){

        }
        EventBus.getDefault().post(new HotCommentViewActivity.ShowHotCommentDataEvent(event.commentId, comments));
    }

    /**
     * Shares the paging cursor left by the previous fetch. When paging has ended,
     * getCommentListData returns null and the finished event carries a null list with mCanLoadMore
     * false.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLoadMore(LoadMoreEvent dataEvent){
        if (dataEvent.newsId != mNewsId)
            return;
        if (dataEvent.newsId != 0) {
            List<CommentFloorAllEntity> entities = getCommentListData(dataEvent.newsId, dataEvent.inverse, true);
            EventBus.getDefault()
                    .post(new CommentListActivity.LoadMoreFinishedEvent(dataEvent.newsId, entities, mCanLoadMore));
        } else {
            EventBus.getDefault()
                    .post(new CommentListActivity.LoadMoreFinishedEvent(dataEvent.newsId, null, mCanLoadMore));
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetUserLastComment(GetUserLastCommentEvent event){
        if (event.newsId != mNewsId)
            return;
        CommentFloorAllEntity entity = null;
        try {
            // The URL uses the logged-in user's id from UserManager, not the event's userId field.
            String postUrl = CloudConfigManager.getInstance().getApi().getCommentLast() + UserManager.getInstance().getUserInfo().getUserID();
            String httpPostResult = WebUtils.sendWebStream(postUrl, 10000, "".getBytes());
            Gson gson = new Gson();
            Type type = new TypeToken<LapinCommentResultM>(){}.getType();
            LapinCommentResultM resultModel = gson.fromJson(httpPostResult, type);
            if (resultModel != null && resultModel.isSuccess()){
                entity = resultModel.getResult();
            }
        } catch (Exception e){

        }

        // The reply goes to whichever screen asked, chosen by fromHotComment. type and
        // mainFloorPosition are echoed back unchanged so the receiver can place the comment.
        // entity is null on any failure.
        if (!event.fromHotComment){
            EventBus.getDefault().post(new CommentListActivity.GetUserLastCommentFinishedEvent(event.newsId, event.type, event.mainFloorPosition, entity));
        } else {
            EventBus.getDefault().post(new HotCommentViewActivity.GetUserLastCommentFinishedEvent(event.newsId, event.type, event.mainFloorPosition, entity));
        }

    }

    public static class GetCommentListDataEvent{
        public int newsId;
        public int openType;
        public boolean inverse;
        /**
         * When true, the list is fetched and paging state updated, but no ShowCommentListDataEvent
         * is posted.
         */
        public boolean getCount;
        public GetCommentListDataEvent(int newsId, int openType, boolean inverse, boolean getCount){
            this.newsId = newsId;
            this.openType = openType;
            this.inverse = inverse;
            this.getCount = getCount;
        }
    }

    public static class GetSingleCommentDataEvent{
        public int commentId;

        public GetSingleCommentDataEvent(int commentId){
            this.commentId = commentId;
        }
    }


    public static class LoadMoreEvent{
        public int newsId;
        /**
         * Selects sort=2 instead of sort=1, and should match the order used for the first page so
         * the cursor continues the same sequence.
         */
        public boolean inverse;

        public LoadMoreEvent(int newsId, boolean inverse){
            this.newsId = newsId;
            this.inverse = inverse;
        }
    }

    public static class GetUserLastCommentEvent{
        public int newsId;
        public int userId;
        public int type;
        /**
         * Passed through untouched to the finished event so the requester knows which floor the
         * result belongs to.
         */
        public int mainFloorPosition;
        public boolean fromHotComment;

        public GetUserLastCommentEvent(int newsId, int userId, int type, int mainFloorPosition, boolean fromHotComment){
            this.newsId = newsId;
            this.userId = userId;
            this.type = type;
            this.mainFloorPosition = mainFloorPosition;
            this.fromHotComment = fromHotComment;
        }
    }
}
