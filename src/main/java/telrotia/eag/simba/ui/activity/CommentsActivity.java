/*
 * Shows the comment thread of one article received through the launching intent and lets a
 * signed-in user post top-level comments, reply to comments, vote on them and view an author's
 * avatar. onCreate reads the article and the entry position first, because setupList uses the
 * article to start the first load through loadComments. Each write (postComment, submitReply
 * inside the reply dialog, reactToComment) sends a bearer-token request and, on success, calls
 * loadComments again so the adapter is refilled from the server. While a request is pending,
 * menuState is 1 and the progress menu item replaces the refresh item. The response handlers of
 * loadComments and postComment reset that state, and commentsCallback holds the latest of those
 * callbacks so onStop can cancel it.
 */
package telrotia.eag.simba.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.squareup.picasso.Picasso;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import telrotia.eag.simba.Controller.NetworkService;
import telrotia.eag.simba.Controller.CancellableCallback;
import telrotia.eag.simba.Controller.NetworkServiceFactory;
import telrotia.eag.simba.DisplayUtils;
import telrotia.eag.simba.R;
import telrotia.eag.simba.util.AppHelper;
import telrotia.eag.simba.util.AvatarTransform;
import telrotia.eag.simba.util.CommonUtils;
import telrotia.eag.simba.adapter.CommentsAdapter;
import telrotia.eag.simba.models.Article;
import telrotia.eag.simba.models.Comment;
import telrotia.eag.simba.models.Comments;
import telrotia.eag.simba.models.GenericCallback;
import telrotia.eag.simba.ui.view.SendCommentButton;

/**
 * Acts as its own swipe-refresh listener, adapter click listener and send-button listener, so all
 * user actions arrive in the methods below.
 */
public class CommentsActivity extends BaseToolbarActivity implements SwipeRefreshLayout.OnRefreshListener, CommentsAdapter.CommentClickListener, SendCommentButton.OnSendClickListener {
    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeContainer;
    @BindView(R.id.rv_comments)
    RecyclerView rvComments;
    @BindView(R.id.et_comment)
    EditText etComment;
    @BindView(R.id.btn_send_comment)
    SendCommentButton btnSendComment;
    @BindView(R.id.ll_addComment)
    LinearLayout llAddComment;
    @BindView(R.id.content_root)
    CoordinatorLayout contentRoot;
    /**
     * Read from the "article" intent extra in onCreate; the comment-permission checks and every
     * request read its id and isAllowComments flag.
     */
    Article article;
    /**
     * Both views belong to the reply dialog that is open now and are looked up again each time
     * showReplyDialog inflates a new one.
     */
    private EditText replyEditText;
    private TextView originalCommentText;

    private CommentsAdapter commentsAdapter;
    /**
     * Pixel Y used as the pivot for the entrance scale; the "arg_drawing_start_location" extra
     * defaults to 0, which makes the screen grow from its top edge.
     */
    private int drawingStartLocation;
    private NetworkService networkService;
    /**
     * One map reused for every vote. onItemClick clears it before filling it, so keys from an
     * earlier vote never carry over.
     */
    private HashMap<String, String> reactionParams = new HashMap<String, String>();
    /**
     * Latest fetch or post callback. Each new one is built with the previous one passed in, and
     * onStop cancels whichever is current.
     */
    CancellableCallback<Comments> commentsCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        setBackIcon();
        article = (Article) getIntent().getSerializableExtra("article");
        // Must be set before the pre-draw listener runs animateEntrance, which uses it as the
        // scale pivot.
        drawingStartLocation = getIntent().getIntExtra("arg_drawing_start_location", 0);

        setupList();
        setupSendButton();
        // The entrance animation runs only on first creation, not when the activity is recreated
        // from saved state.
        if (savedInstanceState == null) {
            contentRoot.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // The listener removes itself so the animation starts once, on the
                            // first frame after layout, when the views have real sizes.
                            contentRoot.getViewTreeObserver().removeOnPreDrawListener(this);
                            animateEntrance();
                            return true;
                        }
                    });
        }
    }

    private void setupList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvComments.setLayoutManager(linearLayoutManager);
        // optimize for performance
        rvComments.setHasFixedSize(true);
        rvComments.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scrolling down hides the bottom input bar; scrolling up shows it again, but only
                // for articles that allow comments.
                if (dy > 0) // scroll down
                {
                    llAddComment.setVisibility(View.GONE);

                } else if (dy < 0) // scroll up
                {
                    if(!article.isAllowComments()) return;
                    llAddComment.setVisibility(View.VISIBLE);
                }
            }

        });
        // Starts empty; loadComments fills it through setComments when the first response arrives.
        commentsAdapter = new CommentsAdapter(this, new ArrayList<Comment>(0));
        commentsAdapter.setClickListener(this);
        rvComments.setAdapter(commentsAdapter);
        rvComments.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

        // Registered in addition to the listener above: once the user starts dragging, the adapter
        // is told its animation is done.
        rvComments.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    commentsAdapter.setAnimationDone(true);
                }
            }
        });

        swipeContainer.setOnRefreshListener(this);
        // Created before loadComments below, which needs it. showReplyDialog creates it again with
        // the same config.
        networkService = NetworkServiceFactory.createApiService(remoteConfig);
        // With no article in the intent, nothing is loaded and the spinner is not shown.
        if(article!=null) {
            // Shows the pull-to-refresh spinner during the first load; the handlers in
            // loadComments hide it again.
            if (!swipeContainer.isRefreshing())
                swipeContainer.setRefreshing(true);
            loadComments(article);
        }
        // The reply_as string is formatted with the stored username, so the hint names the account
        // the comment will be posted under.
        etComment.setHint(String.format(getString(R.string.reply_as),sessionPrefs.getUsername()));
    }

    private void setupSendButton() {
        btnSendComment.setOnSendClickListener(this);
    }

    private void animateEntrance() {
        // The toolbar elevation is 0 while the content scales from 10% to full height around
        // drawingStartLocation, and is raised to 8dp only when the scale ends.
        ViewCompat.setElevation(getToolbar(), 0f);
        contentRoot.setScaleY(0.1f);
        contentRoot.setPivotY(drawingStartLocation);
        // The input bar starts 200px below its place and slides up in animateAddCommentIn after
        // the content has finished scaling.
        llAddComment.setTranslationY(200);
        contentRoot.animate()
                .scaleY(1)
                .setDuration(200)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ViewCompat.setElevation(getToolbar(), DisplayUtils.dpToPx(8));
                        animateAddCommentIn();
                    }
                })
                .start();
    }

    private void animateAddCommentIn() {
        llAddComment.animate()
                .translationY(0)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(200)
                .start();
    }


    @Override
    public void onBackPressed() {
        // The guard stops a second back press during the exit animation from starting another
        // slide and another finish.
        if (!isFinishing()) {
            ViewCompat.setElevation(getToolbar(), 0f);
            // Slides the whole content down by one screen height over 200ms, then lets the base
            // class finish. overridePendingTransition(0, 0) turns off the system exit animation,
            // which would otherwise play after the slide.
            contentRoot.animate()
                    .translationY(DisplayUtils.getScreenHeight(this))
                    .setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            CommentsActivity.super.onBackPressed();
                            overridePendingTransition(0, 0);
                        }
                    })
                    .start();
        }
    }

    @Override
    public void onSendClickListener(View v) {
        // Posting needs both a stored user id and an access token; if either is empty, the user is
        // sent to login instead.
        if (!TextUtils.isEmpty(sessionPrefs.getUserId())&&!TextUtils.isEmpty(sessionPrefs.getAccessToken())) {
            // Two checks in a row. Raw empty text makes isCommentInputValid shake the button. Text
            // like "   " passes that check, but its trimmed form is empty, so the fill_data
            // snackbar is shown instead.
            if (isCommentInputValid()) {
                if (TextUtils.isEmpty(etComment.getText().toString().trim())) {
                    showSnackbar(contentRoot, getString(R.string.fill_data));
                } else {
                    hideKeyboard();

                    postComment();
                }
            }
        }else{
            login();
        }
    }

    /**
     * Returns false only when the field has no characters at all, and plays the shake_error
     * animation on the send button in that case. Whitespace is not trimmed here.
     */
    private boolean isCommentInputValid() {
        boolean isValid = true;

        if (TextUtils.isEmpty(etComment.getText())) {
            isValid = false;
            btnSendComment.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_error));
        }

        return isValid;
    }

    /**
     * Shows the avatar URL in a cancelable dialog; Picasso resizes it to 540x540, center-crops it
     * and applies AvatarTransform.
     */
    private void showPhoto(String photoUrl) {
        View dialogView = getLayoutInflater().inflate(R.layout.item_photo, null);
        Dialog dialog = new Dialog(this, R.style.CustomDialog);
        dialog.setContentView(dialogView);
        dialog.setCancelable(true);
        ImageView ivPhoto = (ImageView) dialog.findViewById(R.id.ivPhoto);
        Picasso.with(dialog.getContext())
                .load(photoUrl)
                .resize(540, 540)
                .centerCrop()
                .transform(new AvatarTransform())
                .into(ivPhoto);
        dialog.show();
    }

    /**
     * With a non-null comment the dialog replies to it and shows its text above the input; with
     * null it posts a new top-level comment and hides that text. It cannot be closed by tapping
     * outside, only through its two buttons.
     */
    private void showReplyDialog(Article article, Comment comment) {
        View dialogView = getLayoutInflater().inflate(R.layout.reply_comment, null);
        Dialog dialog = new Dialog(this, R.style.CustomDialog);
        dialog.setCancelable(false);
        dialog.setContentView(dialogView);
        dialog.show();
        final Toolbar toolbar = (Toolbar) dialog.findViewById(R.id.toolbar);
        originalCommentText = (TextView) dialog.findViewById(R.id.txtoriginal);
        replyEditText = (EditText) dialog.findViewById(R.id.etContent);
        networkService = NetworkServiceFactory.createApiService(remoteConfig);

        // The hint is set only when the user is signed in; otherwise the field keeps its layout
        // hint.
        if (!TextUtils.isEmpty(sessionPrefs.getUserId())&&!TextUtils.isEmpty(sessionPrefs.getAccessToken())) {
            replyEditText.setHint(String.format(getString(R.string.reply_as), sessionPrefs.getUsername()));
        }
        // The title and the original-comment text are set only if the inflated layout has a
        // toolbar.
        if (toolbar != null) {
            if (comment != null) {
                originalCommentText.setText(comment.getCommentContent());
                toolbar.setTitle(getString(R.string.replying_comment));
            } else {
                originalCommentText.setVisibility(View.GONE);
                toolbar.setTitle(getString(R.string.posting_comment));
            }
        }
        FloatingActionButton mPostFab = (FloatingActionButton) dialogView.findViewById(R.id.fab_comment);
        FloatingActionButton mRejectFab = (FloatingActionButton) dialogView.findViewById(R.id.fab_cancel);
        mRejectFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                dialog.dismiss();
            }
        });

        mPostFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace-only input is rejected with a snackbar and the dialog stays open.
                // Otherwise the dialog closes before the request is sent.
                if (TextUtils.isEmpty(replyEditText.getText().toString().trim())) {
                    showSnackbar(contentRoot, getString(R.string.fill_data));
                } else {
                    hideKeyboard();
                    dialog.dismiss();
                    submitReply();
                }

            }

            private void submitReply() {
                // Shows progress in the menu while the reply is sent. The try covers the case
                // where the menu items are not yet available.
                menuState = 1;
                try {
                    getProgressMenuItem().setVisible(true);
                    getRefreshMenuItem().setVisible(false);
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                }

                HashMap<String, String> queryParams = new HashMap<String, String>();
                if (comment != null) {
                    // Boolean.parseBoolean accepts only "true" in any letter case, so "TRUE" is
                    // sent as "true" and null or any other value is sent as "false".
                    String hasParent = Boolean.parseBoolean(comment.getHasParent()) ? "true" : "false";
                    queryParams.put("comment_post_id", "" + comment.getCommentPostId());
                    queryParams.put("comment_author", sessionPrefs.getUsername());
                    queryParams.put("comment_content", replyEditText.getText().toString().trim());
                    queryParams.put("comment_type", "child");
                    queryParams.put("comment_parent", "" + comment.getCommentId());
                    queryParams.put("comment_votes", "0");
                    queryParams.put("has_parent", hasParent);
                    queryParams.put("app_version", CommonUtils.getAppVersionName(CommentsActivity.this));
                    // The depth flag is one level below the parent. Replying to a comment with
                    // level1 == 1 sends level2=1, replying to one with level2 == 1 sends level3=1,
                    // and a parent with neither flag gets no level key.
                    if (comment.getLevel1() == 1) {
                        queryParams.put("level2", "" + 1);
                    } else if (comment.getLevel2() == 1) {
                        queryParams.put("level3", "" + 1);
                    }
                } else {
                    // Top-level post from the dialog with the same fields as postComment. If the
                    // article id is not positive, the map stays empty and the request is still
                    // sent.
                    if (article.getId() > 0) {

                        queryParams.put("comment_post_id", "" + article.getId());
                        queryParams.put("comment_author", sessionPrefs.getUsername());
                        queryParams.put("comment_content", replyEditText.getText().toString().trim());
                        queryParams.put("comment_type", "parent");
                        queryParams.put("comment_parent", "" + 0);
                        queryParams.put("comment_votes", "" + 0);
                        queryParams.put("has_parent", "false");
                        queryParams.put("app_version", CommonUtils.getAppVersionName(CommentsActivity.this));
                        queryParams.put("level1", "" + 1);
                    }
                }
                networkService.postComments("Bearer " + sessionPrefs.getAccessToken(), queryParams).enqueue(new Callback<Comments>() {
                    @Override
                    public void onResponse(Call<Comments> call, Response<Comments> response) {
                        if (response.isSuccessful()) {
                            // An HTTP success can still carry a false success flag, which is
                            // reported as a failure.
                            if (response.body().getSuccess()) {
                                replyEditText.setText("");
                                originalCommentText.setVisibility(View.GONE);
                                showSnackbar(contentRoot, getString(R.string.text_operation_success));
                                // The dialog was already dismissed before submitReply ran, so this
                                // check normally finds it closed.
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                // Success leaves the progress item showing; the response handler
                                // of the reload hides it and resets menuState.
                                loadComments(article);
                            } else {
                                showSnackbar(contentRoot, getString(R.string.text_operation_failed));
                                getProgressMenuItem().setVisible(false);
                                getRefreshMenuItem().setVisible(true);
                                menuState = 0;
                            }
                        } else {
                            showSnackbar(contentRoot, getString(R.string.text_operation_failed));
                            getProgressMenuItem().setVisible(false);
                            getRefreshMenuItem().setVisible(true);
                            menuState = 0;
                        }
                    }

                    @Override
                    public void onFailure(Call<Comments> call, Throwable t) {
                        try {
                            getProgressMenuItem().setVisible(false);
                            getRefreshMenuItem().setVisible(true);
                        } catch (NullPointerException npe) {
                            npe.printStackTrace();
                        }
                        menuState = 0;
                    }
                });
            }

        });
    }

    private void postComment() {
        // Comments closed on the article stop the post before any request or progress state is
        // started.
        if(!article.isAllowComments()) {
            showSnackbar(contentRoot,getString(R.string.comment_blocked));
            return;
        }
        menuState = 1;
        try {
            getProgressMenuItem().setVisible(true);
            getRefreshMenuItem().setVisible(false);
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }

        HashMap<String, String> queryParams = new HashMap<String, String>();

        // Always a top-level comment: no parent (0), no votes, has_parent "false" and level1=1. If
        // the article id is not positive, an empty map is sent.
        if (article.getId() > 0) {


            queryParams.put("comment_post_id", "" + article.getId());
            queryParams.put("comment_author", sessionPrefs.getUsername());
            queryParams.put("comment_content", etComment.getText().toString().trim());
            queryParams.put("comment_type", "parent");
            queryParams.put("comment_parent", "" + 0);
            queryParams.put("comment_votes", "" + 0);
            queryParams.put("has_parent", "false");
            queryParams.put("app_version", CommonUtils.getAppVersionName(CommentsActivity.this));
            queryParams.put("level1", "" + 1);
        }
        // Held in commentsCallback so onStop can cancel this post if the activity stops before it
        // answers.
        commentsCallback = new CancellableCallback<Comments>(commentsCallback) {
            @Override
            public void onResponse(Call<Comments> call, Response<Comments> response) {
                if (response.isSuccessful()) {
                    if (response.body().getSuccess()) {
                        showSnackbar(contentRoot, getString(R.string.text_operation_success));
                        loadComments(article);
                        // The input is cleared only on success, so failed text stays in the field
                        // to try again. The send button is set to STATE_DONE on every outcome.
                        etComment.setText(null);
                        btnSendComment.setCurrentState(SendCommentButton.STATE_DONE);
                    } else {
                        showSnackbar(contentRoot, getString(R.string.text_operation_failed));
                        btnSendComment.setCurrentState(SendCommentButton.STATE_DONE);
                    }
                } else {
                    showSnackbar(contentRoot, getString(R.string.text_operation_failed));
                    btnSendComment.setCurrentState(SendCommentButton.STATE_DONE);
                }
                getProgressMenuItem().setVisible(false);
                getRefreshMenuItem().setVisible(true);
                menuState = 0;
            }

            @Override
            public void onFailure(Call<Comments> call, Throwable t) {
                getProgressMenuItem().setVisible(false);
                getRefreshMenuItem().setVisible(true);
                menuState = 0;
                showSnackbar(contentRoot, getString(R.string.text_operation_failed));
                btnSendComment.setCurrentState(SendCommentButton.STATE_DONE);
            }
        };
        networkService.postComments("Bearer " + sessionPrefs.getAccessToken(), queryParams).enqueue(commentsCallback);
    }

    /**
     * The map parameter shadows the field of the same name; the callers pass that field. A reply
     * with a false success flag shows the server's error_message as a long toast.
     */
    public void reactToComment(HashMap<String, String> reactionParams) {
        menuState = 1;
        getProgressMenuItem().setVisible(true);
        getRefreshMenuItem().setVisible(false);
        networkService.reactonComment("Bearer " + sessionPrefs.getAccessToken(), reactionParams).enqueue(new Callback<GenericCallback>() {
            @Override
            public void onResponse(Call<GenericCallback> call, Response<GenericCallback> response) {
                if (response.isSuccessful()) {
                    if (response.body().getSuccess()) {
                        showSnackbar(contentRoot, getString(R.string.text_operation_success));
                        // A successful vote reloads the whole list so the new vote count comes
                        // from the server.
                        loadComments(article);
                    }else{
                        CommonUtils.showLongToast(CommentsActivity.this,response.body().getError_message());
                    }
                } else {
                    showSnackbar(contentRoot, getString(R.string.text_operation_failed));
                }
                getProgressMenuItem().setVisible(false);
                getRefreshMenuItem().setVisible(true);
                menuState = 0;
            }

            @Override
            public void onFailure(Call<GenericCallback> call, Throwable t) {
                showSnackbar(contentRoot, getString(R.string.text_operation_failed));
                // On network failure the progress is hidden and the options menu is rebuilt, on
                // top of the same item toggling done on the response path.
                hideProgress();
                getProgressMenuItem().setVisible(false);
                getRefreshMenuItem().setVisible(true);
                invalidateOptionsMenu();
                menuState = 0;
            }
        });
    }

    /**
     * Fetches the article's comments with the bearer token, app version name and stored language,
     * and replaces the adapter's list on success. A response without comments shows its error
     * message. Error code 101 also opens the app's store page through AppHelper.openAppInMarket.
     */
    public void loadComments(Article article) {
        // Refreshes the stored device token from FirebaseInstanceId before each fetch.
        sessionPrefs.setDeviceToken(FirebaseInstanceId.getInstance().getToken());
        menuState = 1;
        // Replaces any earlier fetch or post callback, so onStop cancels only the newest request.
        commentsCallback = new CancellableCallback<Comments>(commentsCallback) {
            @Override
            public void onResponse(Call<Comments> call, Response<Comments> response) {
                if (response.isSuccessful()) {
                    if (response.body().getComments() != null) {
                        commentsAdapter.setComments(response.body().getComments());
                    } else if (response.body().getErrorMessage() != null) {
                        if(response.body().getErrorCode() == 101) {
                            CommonUtils.showLongToast(CommentsActivity.this, response.body().getErrorMessage());
                            AppHelper.openAppInMarket(CommentsActivity.this);
                        }else{
                            showSnackbar(contentRoot, response.body().getErrorMessage());
                        }
                    }
                } else{
                    // A body is read here only if one is present; for a failed HTTP response it
                    // may be null.
                    if(response.body() != null) {
                        if (response.body().getErrorMessage() != null) {
                            showSnackbar(contentRoot, response.body().getErrorMessage());
                        }
                    }
                }
                // The first load can answer before the options menu exists.
                try {
                    getProgressMenuItem().setVisible(false);
                    getRefreshMenuItem().setVisible(true);
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                }
                menuState = 0;
                // Both paths stop the swipe spinner, whether the load came from a pull, the menu
                // item or a reload after a write.
                if (swipeContainer.isRefreshing())
                    swipeContainer.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<Comments> call, Throwable t) {
                showSnackbar(contentRoot, getString(R.string.noitems));
                try {
                    getProgressMenuItem().setVisible(false);
                    getRefreshMenuItem().setVisible(true);
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                }
                menuState = 0;
                if (swipeContainer.isRefreshing())
                    swipeContainer.setRefreshing(false);
            }
        };

        networkService.getComments("Bearer " + sessionPrefs.getAccessToken(), article.getId(), CommonUtils.getAppVersionName(this), sessionPrefs.getLanguage()).enqueue(commentsCallback);
    }

    @Override
    public void onItemClick(View view, Comment comment) {
        // Clicks from views with other ids fall through and do nothing.
        switch (view.getId()) {
            case R.id.reply:
                if (!TextUtils.isEmpty(sessionPrefs.getUserId())&&!TextUtils.isEmpty(sessionPrefs.getAccessToken())) {
                    // A signed-in user still gets the comment_blocked snackbar instead of the
                    // dialog when the article does not allow comments.
                    if(!article.isAllowComments()){
                        showSnackbar(contentRoot,getString(R.string.comment_blocked));
                        return;
                    }
                    showReplyDialog(article, comment);
                } else {
                    login();
                }

                break;
            case R.id.dvote:
                if (TextUtils.isEmpty(sessionPrefs.getUserId())||TextUtils.isEmpty(sessionPrefs.getAccessToken())) {
                    login();
                }else {
                    reactionParams.clear();
                    // A down-vote sends comment_votes -1 and an up-vote sends +1, both with
                    // reaction "rate" and the comment's id.
                    reactionParams.put("comment_votes", String.valueOf(-1));
                    reactionParams.put("id", String.valueOf(comment.getCommentId()));
                    reactionParams.put("reaction", "rate");
                    reactToComment(reactionParams);

                }
                break;
            case R.id.uvote:
                if (TextUtils.isEmpty(sessionPrefs.getUserId())||TextUtils.isEmpty(sessionPrefs.getAccessToken())) {
                    login();
                }else {
                    reactionParams.clear();
                    reactionParams.put("comment_votes", String.valueOf(1));
                    reactionParams.put("id", String.valueOf(comment.getCommentId()));
                    reactionParams.put("reaction", "rate");
                    reactToComment(reactionParams);

                }
                break;
            case R.id.ivUserAvatar:
                showPhoto(comment.getPicture());
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Returning true keeps the menu that the base class built shown, including the refresh and
        // progress items toggled above.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The refresh action does the same as a swipe: it sets menu state 1 and reloads.
        if (id == R.id.action_refresh) {
            setMenuState(1);
            loadComments(article);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Cancels only the current fetch or post. Vote and reply requests use their own callbacks
        // and are not cancelled here.
        if (commentsCallback != null)
            commentsCallback.cancel();
    }

    @Override
    public void onRefresh() {
        // Called by the swipe container; the spinner is already showing, and loadComments hides it
        // when the response or failure arrives.
        setMenuState(1);
        loadComments(article);
    }
}
