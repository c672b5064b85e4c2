/*
 * Extends the moment list adapter for the recommend feed with two extra row kinds. Position 0
 * becomes a header row with the new-message count, up to three avatars and a horizontal strip of
 * category cards. Items whose cards list is set become topic-card rows, shown as ViewPager2 pages
 * with tabs. Category types come from addCardTypes, which sorts them against cardTypeOrder and
 * fills cardTypes only once. The header reads cardTypes and newMsgCnt only when it is bound.
 * Clicks go through the presenter kept in presenter2 to open message history, card pages or topic
 * pages, or to switch the parent to the topic tab.
 */
package com.meldenex.social.ui.moment.tab.recommend;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.meldenex.social.R;
import com.meldenex.social.net.model.response.MomentData;
import com.meldenex.social.net.model.response.MomentRecommendListData;
import com.meldenex.social.net.model.response.NewMsgCnt;
import com.meldenex.social.net.model.response.TopicCard;
import com.meldenex.social.ui.moment.LoadMoreAdapter;
import com.meldenex.social.ui.moment.PageLoadPresenter;
import com.meldenex.social.ui.moment.TopicActivity;
import com.meldenex.social.ui.moment.base.ELoadingStatus;
import com.meldenex.social.ui.moment.tab.MomentTabFragment;
import com.meldenex.social.ui.moment.tab.card.MomentCardActivity;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.ViewUtil;
import com.meldenex.social.util.swipe.SwipeLayout;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import animation.HorizontalSpacingDecoration;

import app.base.MomentFullListener;
import app.base.MomentListAdapter;
import app.base2.BaseListAdapter;
import app.base2.BaseViewHolder;
import app.base2.ItemListener;
import app.base2.ItemListenerHelper;
import app.moment.detail2.MomentCommentAdapter;

public class RecommendFeedAdapter extends MomentListAdapter {
    /**
     * Read only by the header row's bind. A null value or a total of 0 hides the message group, so
     * a new value shows only after position 0 is rebound.
     */
    public NewMsgCnt newMsgCnt;
    /**
     * Keeps the constructor's presenter so the inner holders and listeners can reach it through
     * the static getPresenter.
     */
    public PageLoadPresenter presenter2;
    public RecommendFeedAdapter(@NonNull PageLoadPresenter presenter, @NonNull MomentFullListener actionListener) {
        super(presenter, actionListener);
        this.presenter2 = presenter;
        // Registers recommend_empty with the base adapter as this feed's empty-state layout.
        setEmptyLayout(R.layout.recommend_empty);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<MomentData> holder, int position) {
        // Base binding runs first. The code below only adjusts the load-more footer afterwards.
        super.onBindViewHolder(holder, position);
        if (holder instanceof LoadMoreAdapter.BottomLoadViewHolder) {
            // While loading, the no-more text is hidden. The loading text is hidden in every
            // state, so this feed's footer never shows that label.
            if (loadingStatus2 == ELoadingStatus.LOADING) {
                ((LoadMoreAdapter.BottomLoadViewHolder) holder).noMoreText.setVisibility(View.GONE);
            }
            ((LoadMoreAdapter.BottomLoadViewHolder) holder).loadingText.setVisibility(View.GONE);
        }
    }

    @Override
    public int resolveItemType(int position) {
        // Position 0 is the header whenever the list has an item, whatever that item holds.
        // Example: with 5 items, position 0 gives 1000, positions with cards give 1001, and the
        // rest go to the base type.
        if (position == 0 && items.size() >= 1)
            return 1000;
        MomentData item = getItem(position);
        // Any other item that carries a cards list, even an empty one, becomes a topic-card row.
        if (item != null && item.cards != null)
            return 1001;
        return super.resolveItemType(position);
    }

    @NonNull
    @Override
    public BaseViewHolder<MomentData> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 1000 and 1001 come from resolveItemType. The two listed fixed types are left to
        // the base adapter. Every other type becomes a recommend-style moment item that keeps the
        // view type.
        if (viewType == 1000)
            return new NewMsgViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_recommend_list_item_new_msg, parent, false));
        if (viewType == 1001)
            return new TopicCardsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_recommend_list_item_topic_cards, parent, false));
        if (viewType == 11343063 || viewType == 11343047)
            return super.onCreateViewHolder(parent, viewType);
        return new MomentFeedViewHolder(presenter, LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_recommend_item, parent, false), actionListener, this, viewType);
    }

    /**
     * Header row holding the new-message summary and the category-card strip. The two parts are
     * shown or hidden independently on each bind.
     */
    public class NewMsgViewHolder extends BaseViewHolder<MomentData> {
        public TextView newMsgText;
        public ImageView avatarImage1,avatarImage2,avatarImage3;
        public View newMsgGroup;
        public RecyclerView cardsRecycler;

        public NewMsgViewHolder(@NonNull View itemView) {
            super(itemView);
            newMsgText = itemView.findViewById(R.id.new_msg_cnt_tv);
            avatarImage1 = itemView.findViewById(R.id.avatar_img1);
            avatarImage2 = itemView.findViewById(R.id.avatar_img2);
            avatarImage3 = itemView.findViewById(R.id.avatar_img3);
            newMsgGroup = itemView.findViewById(R.id.new_msg_group);
            cardsRecycler = itemView.findViewById(R.id.cardsRecyclerView);
            // The card strip scrolls horizontally, with a HorizontalSpacingDecoration built from
            // 12dp values.
            cardsRecycler.setLayoutManager(new LinearLayoutManager(presenter.getHost(), LinearLayoutManager.HORIZONTAL, false));
            cardsRecycler.addItemDecoration(new HorizontalSpacingDecoration(ViewUtil.dpToPx(12), 0, ViewUtil.dpToPx(12)));
            // Registers the strip as an excluded view on the host's SwipeLayout, found by id in
            // the host. If there is no swipe view, this step is skipped.
            SwipeLayout swipeLayout = getPresenter(RecommendFeedAdapter.this).getHost().findViewById(R.id.swipe);
            if (swipeLayout != null && cardsRecycler != null)
                swipeLayout.addExcludedView(cardsRecycler);
        }

        @Override
        public void bind(int position, MomentData data) {
            // The summary shows only for a positive total and reads as the count followed by the
            // new-messages label. A null count or a total of 0 hides the whole group.
            if (newMsgCnt != null && newMsgCnt.total > 0) {
                newMsgGroup.setVisibility(View.VISIBLE);
                newMsgText.setText(newMsgCnt.total + "条新消息");
                // Avatar slots fill from the first one. With two avatars, slot 3 is hidden and
                // slots 2 and 1 show avatars at index 1 and 0. With five avatars, only the first
                // three are shown.
                int avatarsSize = CollectionUtils.sizeOf(newMsgCnt.avatars);
                if (avatarsSize >= 3) {
                    avatarImage3.setVisibility(View.VISIBLE);
                    Glide.with(avatarImage3).load(newMsgCnt.avatars.get(2).mImageUrl).into(avatarImage3);
                } else
                    avatarImage3.setVisibility(View.GONE);
                if (avatarsSize >= 2) {
                    avatarImage2.setVisibility(View.VISIBLE);
                    Glide.with(avatarImage2).load(newMsgCnt.avatars.get(1).mImageUrl).into(avatarImage2);
                } else
                    avatarImage2.setVisibility(View.GONE);
                if (avatarsSize >= 1) {
                    avatarImage1.setVisibility(View.VISIBLE);
                    Glide.with(avatarImage1).load(newMsgCnt.avatars.get(0).mImageUrl).into(avatarImage1);
                } else
                    avatarImage1.setVisibility(View.GONE);
                // The header click is set only when the presenter has a host. At click time it
                // opens message history only if the presenter is a RecommendLoadPresenter.
                if (presenter.getHost() != null) {
                    ClickUtils.setDebouncedClickListener(itemView, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getPresenter(RecommendFeedAdapter.this) instanceof RecommendLoadPresenter)
                                ((RecommendLoadPresenter) (getPresenter(RecommendFeedAdapter.this))).openMessageHistory();
                        }
                    });
                }
            } else {
                newMsgGroup.setVisibility(View.GONE);
            }
            // The strip gets a new CardAdapter on every bind, fed from the adapter-wide cardTypes
            // list. It is hidden while that list is empty.
            if (CollectionUtils.isNotEmpty(getCardTypes(RecommendFeedAdapter.this))) {
                cardsRecycler.setVisibility(View.VISIBLE);
                BaseListAdapter<String, CardViewHolder> cardAdapter = new CardAdapter();
                cardsRecycler.setAdapter(cardAdapter);
                cardAdapter.setData(getCardTypes(RecommendFeedAdapter.this));
                cardAdapter.setItemListener(new ItemListener<String>() {
                    @Override
                    public void onItemClick(View view, int index, String cardType) {
                        Intent intent = new Intent(view.getContext(), MomentCardActivity.class);
                        // The tapped card type string is passed as the MOMENT_CARD_TYPE extra, and
                        // the presenter fragment's activity starts the page.
                        intent.putExtra("MOMENT_CARD_TYPE", cardType);
                        getPresenter(RecommendFeedAdapter.this).getFragment().requireActivity().startActivity(intent);
                    }

                    @Override
                    public boolean onItemLongClick(View view, int index, String cardType) {
                        // Long clicks fall back to the shared default handling in
                        // ItemListenerHelper.
                        return ItemListenerHelper.defaultLongClick(this, view, index, cardType);
                    }
                });
            } else
                cardsRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Row that shows a list of topic cards as ViewPager2 pages. Tabs appear when there is more
     * than one page, the title is chosen by the cards type, and a link switches the parent to the
     * topic tab.
     */
    public class TopicCardsViewHolder extends BaseViewHolder<MomentData> {
        public TextView title;
        public ViewPager2 topicPager;
        public TabLayout tabLayout;
        public View moreTopicsView;
        /**
         * Kept across binds so a recycled holder can detach the previous mediator before attaching
         * a new one to the same tab layout and pager.
         */
        private TabLayoutMediator tabMediator;
        /**
         * Kept so a rebind removes the previous listener rather than stacking another one on the
         * tab layout.
         */
        private TabLayout.OnTabSelectedListener tabSelectedListener;

        public TopicCardsViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.card_topic_name);
            topicPager = itemView.findViewById(R.id.cardViewPager);
            tabLayout = itemView.findViewById(R.id.cardTabLayout);
            moreTopicsView = itemView.findViewById(R.id.card_more_topics);

            // Registers the pager as an excluded view on the host's SwipeLayout, the same way the
            // header does with its card strip.
            SwipeLayout swipeLayout = getPresenter(RecommendFeedAdapter.this).getHost().findViewById(R.id.swipe);
            if (swipeLayout != null && topicPager != null)
                swipeLayout.addExcludedView(topicPager);
        }

        @Override
        public void bind(int position, MomentData data) {
            // TODAY_TOPIC gets the today's-topic title and join buttons on its pages. Every other
            // type gets the topic-square title, with join hidden.
            boolean today = (data.cardsType == MomentRecommendListData.MomentRecommendListDataType.TODAY_TOPIC);
            if (today)
                title.setText("今日话题");
            else
                title.setText("话题广场");
            // Detaching before the pager gets a new adapter stops the old mediator from still
            // rebuilding tabs for the replaced adapter.
            if (tabMediator != null) {
                tabMediator.detach();
                tabMediator = null;
            }
            TopicPagerAdapter topicAdapter = new TopicPagerAdapter(today);
            topicPager.setAdapter(topicAdapter);
            // data.cards is non-null here, because only items with cards are given this row's view
            // type.
            topicAdapter.setData(data.cards);
            // With a single card, the tab layout is hidden and no mediator is attached. Two or
            // more cards give one tab per page.
            if (data.cards.size() > 1) {
                tabLayout.setVisibility(View.VISIBLE);



                // 设置自定义TabLayout
                if (tabSelectedListener != null)
                    tabLayout.removeOnTabSelectedListener(tabSelectedListener);
                tabLayout.addOnTabSelectedListener(tabSelectedListener = new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // Only the chosen tab's custom view is marked selected, and all others are
                        // cleared, so the tab view's selected state follows the current tab.
                        for (int i = 0; i < tabLayout.getTabCount(); i++) {
                            TabLayout.Tab tmpTab = tabLayout.getTabAt(i);
                            if (tmpTab != null)
                                if (tmpTab.getCustomView() != null)
                                    tmpTab.getCustomView().setSelected(tmpTab == tab);
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });
                // attach creates one tab per pager page and calls bindTabView for each, giving
                // every tab the custom view that the listener above toggles.
                tabMediator = new TabLayoutMediator(tabLayout, topicPager, this::bindTabView);
                tabMediator.attach();
            } else {
                tabLayout.setVisibility(View.GONE);
            }
            ClickUtils.setDebouncedClickListener(moreTopicsView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Works only when the presenter fragment's parent is a MomentTabFragment. It
                    // passes that fragment a deep link selecting the find tab's topic sub-tab
                    // instead of starting an activity.
                    Fragment fragment = getPresenter(RecommendFeedAdapter.this).getFragment().getParentFragment();
                    if (fragment instanceof MomentTabFragment) {
                        Intent deepIntent = new Intent();
                        deepIntent.setData(Uri.parse("social://home?tab=find&subTab=topic"));
                        ((MomentTabFragment) fragment).onNewIntent(deepIntent);
                    }
                }
            });
        }

        /**
         * Inflates a new moment_card_tab view with no parent for each tab, and the tab then holds
         * it as its custom view.
         */
        public final void bindTabView(TabLayout.Tab tab, int position) {
            View tabView = LayoutInflater.from(tabLayout.getContext()).inflate(R.layout.moment_card_tab, null);
            tab.setCustomView(tabView);
        }
    }

    /**
     * Static accessor the inner holders use to reach this adapter's cardTypes.
     */
    public static List getCardTypes(RecommendFeedAdapter adapter) {
        return adapter.cardTypes;
    }

    /**
     * Static accessor returning the presenter stored in presenter2.
     */
    public static PageLoadPresenter getPresenter(RecommendFeedAdapter adapter) {
        return adapter.presenter2;
    }

    /**
     * Adapter for the category strip. Its items are card type strings, and CardViewHolder binds
     * each one.
     */
    public class CardAdapter extends BaseListAdapter<String, CardViewHolder> {
        @NonNull
        @Override
        public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_recommend_card_item, parent, false));
        }
    }

    public class CardViewHolder extends BaseViewHolder<String> {
        public View background;
        public TextView nameText;
        public ImageView nameEnglishImage, iconImage;

        public CardViewHolder(@NonNull View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.bg);
            nameText = itemView.findViewById(R.id.name);
            nameEnglishImage = itemView.findViewById(R.id.nameEnglish);
            iconImage = itemView.findViewById(R.id.icon);
        }

        @Override
        public void bind(int position, String cardType) {
            // A null type hides the item view instead of binding it.
            if (cardType == null) {
                view.setVisibility(View.GONE);
                return;
            } else
                view.setVisibility(View.VISIBLE);
            // Matching uses the upper-cased type, so "alumni" binds like "ALUMNI", with
            // bg_university. Each known type sets a background, label, name image and icon, and
            // some backgrounds are shared between types.
            switch (cardType.toUpperCase()) {
                case "HOT":
                    background.setBackgroundResource(R.drawable.bg_hot);
                    nameText.setText("热门");
                    nameEnglishImage.setImageResource(R.drawable.hot);
                    iconImage.setImageResource(R.drawable.hot_icon);
                    break;
                case "STUDENT":
                    background.setBackgroundResource(R.drawable.bg_university);
                    nameText.setText("学生圈");
                    nameEnglishImage.setImageResource(R.drawable.student);
                    iconImage.setImageResource(R.drawable.student_icon);
                    break;
                case "PROFESSIONAL":
                    background.setBackgroundResource(R.drawable.bg_job);
                    nameText.setText("职场人");
                    nameEnglishImage.setImageResource(R.drawable.job);
                    iconImage.setImageResource(R.drawable.job_icon);
                    break;
                case "HOMETOWN":
                    background.setBackgroundResource(R.drawable.bg_hometown);
                    nameText.setText("老乡圈");
                    nameEnglishImage.setImageResource(R.drawable.hometown);
                    iconImage.setImageResource(R.drawable.hometown_icon);
                    break;
                case "ALUMNI":
                    background.setBackgroundResource(R.drawable.bg_university);
                    nameText.setText("校友圈");
                    nameEnglishImage.setImageResource(R.drawable.university);
                    iconImage.setImageResource(R.drawable.university_icon);
                    break;
                case "FIND_BUDDY":
                    background.setBackgroundResource(R.drawable.bg_partner);
                    nameText.setText("找搭子");
                    nameEnglishImage.setImageResource(R.drawable.partner);
                    iconImage.setImageResource(R.drawable.partner_icon);
                    break;
                case "QA":
                    background.setBackgroundResource(R.drawable.bg_hot);
                    nameText.setText("求解答");
                    nameEnglishImage.setImageResource(R.drawable.qa_text);
                    iconImage.setImageResource(R.drawable.qa_icon);
                    break;
                case "N985_211":
                    background.setBackgroundResource(R.drawable.bg_hometown);
                    nameText.setText("985/211");
                    nameEnglishImage.setImageResource(R.drawable.s985211_text);
                    iconImage.setImageResource(R.drawable.s985211_icon);
                    break;
                // Unknown types hide the item view, so the strip shows nothing for them.
                default:
                    view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Filled by the first addCardTypes call that has data and read by the header on each bind. It
     * stays the same list instance.
     */
    public List<String> cardTypes = new ArrayList<>();
    /**
     * Display order for category types. addCardTypes sorts incoming lists against it.
     */
    public List<String> cardTypeOrder = Arrays.asList(
            "HOT"
            , "FIND_BUDDY"
            , "ALUMNI"
            , "HOMETOWN"
            , "PROFESSIONAL"
            , "STUDENT"
            , "QA"
            , "N985_211");


    public void addCardTypes(List<String> cardTypes) {
        // The caller's list is passed to sortByOrder before anything is copied.
        CollectionUtils.sortByOrder(cardTypes, cardTypeOrder);
        // Types are copied only while cardTypes is still empty, so the first non-empty call wins.
        // Example: adding [QA, HOT] and then [STUDENT] leaves only the first call's two types.
        if (!CollectionUtils.isNotEmpty(this.cardTypes) && CollectionUtils.isNotEmpty(cardTypes))
            this.cardTypes.addAll(cardTypes);
    }

    /**
     * Pager adapter for one topic-cards row. Each page binds a TopicCard and up to four of its
     * sub-topics, and showJoin controls the join button on every page.
     */
    public class TopicPagerAdapter extends BaseListAdapter<TopicCard, TopicPagerAdapter.TopicViewHolder> {
        public boolean showJoin;

        public TopicPagerAdapter(boolean showJoin) {
            this.showJoin = showJoin;
        }

        @NonNull
        @Override
        public TopicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_recommend_list_item_topic_cards_page, parent, false);
            return new TopicViewHolder(view);
        }

        public class TopicViewHolder extends BaseViewHolder<TopicCard> {
            public final ImageView topicImage1, topicImage2, topicImage3, topicImage4, topicImage5;
            public final TextView topicTitle, topicDesc, topicViewCount;
            public final TextView subTopicName1, subTopicName2, subTopicName3, subTopicName4;

            public Group topicGroup1, topicGroup2, topicGroup3, topicGroup4, topicGroup5;
            public View topicsBackground;
            public View joinButton;

            public TopicViewHolder(@NonNull View itemView) {
                super(itemView);
                topicsBackground = itemView.findViewById(R.id.topics_bg);
                joinButton = itemView.findViewById(R.id.join);
                topicImage1 = itemView.findViewById(R.id.cardTopicImage1);
                topicImage2 = itemView.findViewById(R.id.cardTopicImage2);
                topicImage3 = itemView.findViewById(R.id.cardTopicImage3);
                topicImage4 = itemView.findViewById(R.id.cardTopicImage4);
                topicImage5 = itemView.findViewById(R.id.cardTopicImage5);
                topicTitle = itemView.findViewById(R.id.card_topic_title);
                topicDesc = itemView.findViewById(R.id.card_topic_desc);
                topicViewCount = itemView.findViewById(R.id.card_topic_cnt);
                subTopicName1 = itemView.findViewById(R.id.cardTopicTv2);
                subTopicName2 = itemView.findViewById(R.id.cardTopicTv3);
                subTopicName3 = itemView.findViewById(R.id.cardTopicTv4);
                subTopicName4 = itemView.findViewById(R.id.cardTopicTv5);
                topicGroup1 = itemView.findViewById(R.id.cardTopicGroup1);
                topicGroup2 = itemView.findViewById(R.id.cardTopicGroup2);
                topicGroup3 = itemView.findViewById(R.id.cardTopicGroup3);
                topicGroup4 = itemView.findViewById(R.id.cardTopicGroup4);
                topicGroup5 = itemView.findViewById(R.id.cardTopicGroup5);
            }

            @Override
            public void bind(int position, TopicCard topic) {
                joinButton.setVisibility(showJoin ? View.VISIBLE : View.GONE);
                // Images load with the presenter fragment's context. The main thumbnail goes to
                // image 1, and sub-topic thumbnails go to images 2 to 5.
                Glide.with(presenter.getFragment().getContext()).load(topic.thumbnail).into(topicImage1);
                topicTitle.setText(topic.topicName);
                topicDesc.setText(topic.description);
                // The view count goes through MomentCommentAdapter.formatCount with an empty
                // second argument and is followed by the views label.
                topicViewCount.setText(MomentCommentAdapter.formatCount(topic.viewCount, "") + "浏览");

                // Everything optional is hidden first, so a recycled page does not keep groups
                // left over from a card with more sub-topics.
                ViewUtil.setVisibilityAll(View.GONE, topicGroup2, topicGroup3, topicGroup4, topicGroup5, topicsBackground);

                // Groups 2 to 5 show one per sub-topic, each nested inside the previous check.
                // With three sub-topics, groups 2 to 4 show and group 5 stays hidden. A fifth
                // sub-topic or later is never shown.
                if (CollectionUtils.isNotEmpty(topic.subTopics)) {
                    topicsBackground.setVisibility(View.VISIBLE);
                    topicGroup2.setVisibility(View.VISIBLE);
                    Glide.with(presenter.getFragment().getContext()).load(topic.subTopics.get(0).thumbnail).into(topicImage2);
                    subTopicName1.setText(topic.subTopics.get(0).topicName);
                    if (topic.subTopics.size() > 1) {
                        topicGroup3.setVisibility(View.VISIBLE);
                        Glide.with(presenter.getFragment().getContext()).load(topic.subTopics.get(1).thumbnail).into(topicImage3);
                        subTopicName2.setText(topic.subTopics.get(1).topicName);
                        if (topic.subTopics.size() > 2) {
                            topicGroup4.setVisibility(View.VISIBLE);
                            Glide.with(presenter.getFragment().getContext()).load(topic.subTopics.get(2).thumbnail).into(topicImage4);
                            subTopicName3.setText(topic.subTopics.get(2).topicName);
                            if (topic.subTopics.size() > 3) {
                                topicGroup5.setVisibility(View.VISIBLE);
                                Glide.with(presenter.getFragment().getContext()).load(topic.subTopics.get(3).thumbnail).into(topicImage5);
                                subTopicName4.setText(topic.subTopics.get(3).topicName);
                            }
                        }
                    }
                }
                // Each Constraint Group's referenced ids are looked up, so every view in the group
                // gets the same debounced click. Group 1 opens the main topic by its name.
                for (int id : topicGroup1.getReferencedIds()) {
                    ClickUtils.setDebouncedClickListener(this.view.findViewById(id), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // getFirstSubTopicName only supplies a context for the intent. The
                            // topic name travels as the TOPIC_CONTENT extra.
                            Intent intent = new Intent(getFirstSubTopicName(TopicViewHolder.this).getContext(), TopicActivity.class);
                            intent.putExtra("TOPIC_CONTENT", topic.topicName);
                            getPresenter(RecommendFeedAdapter.this).getFragment().requireActivity().startActivity(intent);
                        }
                    });
                }
                // Sub-topic groups open the sub-topic at the matching index. The size is checked
                // again at click time before the list is read.
                for (int id : topicGroup2.getReferencedIds()) {
                    ClickUtils.setDebouncedClickListener(this.view.findViewById(id), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (CollectionUtils.sizeOf(topic.subTopics) > 0) {
                                Intent intent = new Intent(getFirstSubTopicName(TopicViewHolder.this).getContext(), TopicActivity.class);
                                intent.putExtra("TOPIC_CONTENT", topic.subTopics.get(0).topicName);
                                getPresenter(RecommendFeedAdapter.this).getFragment().requireActivity().startActivity(intent);
                            }
                        }
                    });
                }
                for (int id : topicGroup3.getReferencedIds()) {
                    ClickUtils.setDebouncedClickListener(this.view.findViewById(id), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (CollectionUtils.sizeOf(topic.subTopics) > 1) {
                                Intent intent = new Intent(getFirstSubTopicName(TopicViewHolder.this).getContext(), TopicActivity.class);
                                intent.putExtra("TOPIC_CONTENT", topic.subTopics.get(1).topicName);
                                getPresenter(RecommendFeedAdapter.this).getFragment().requireActivity().startActivity(intent);
                            }
                        }
                    });
                }
                for (int id : topicGroup4.getReferencedIds()) {
                    ClickUtils.setDebouncedClickListener(this.view.findViewById(id), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (CollectionUtils.sizeOf(topic.subTopics) > 2) {
                                Intent intent = new Intent(getFirstSubTopicName(TopicViewHolder.this).getContext(), TopicActivity.class);
                                intent.putExtra("TOPIC_CONTENT", topic.subTopics.get(2).topicName);
                                getPresenter(RecommendFeedAdapter.this).getFragment().requireActivity().startActivity(intent);
                            }
                        }
                    });
                }
                for (int id : topicGroup5.getReferencedIds()) {
                    ClickUtils.setDebouncedClickListener(this.view.findViewById(id), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (CollectionUtils.sizeOf(topic.subTopics) > 3) {
                                Intent intent = new Intent(getFirstSubTopicName(TopicViewHolder.this).getContext(), TopicActivity.class);
                                intent.putExtra("TOPIC_CONTENT", topic.subTopics.get(3).topicName);
                                // Unlike the other groups, this one starts the activity through
                                // the presenter's host rather than the fragment's activity.
                                getPresenter(RecommendFeedAdapter.this).getHost().startActivity(intent);
                            }
                        }
                    });
                }

                // Join posts the main topic's name to the feed view model's string LiveData, and
                // postValue delivers it to observers on the main thread. It does this only when
                // the presenter is a RecommendLoadPresenter.
                ClickUtils.setDebouncedClickListener(joinButton, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getPresenter(RecommendFeedAdapter.this) instanceof RecommendLoadPresenter)
                            ((RecommendLoadPresenter) getPresenter(RecommendFeedAdapter.this)).feedViewModel.getStringLiveData().postValue(topic.topicName);
                    }
                });
            }

            /**
             * Static accessor for the first sub-topic name view. The click listeners use it only
             * as a source of a context.
             */
            public static TextView getFirstSubTopicName(TopicViewHolder holder) {
                return holder.subTopicName1;
            }
        }
    }
}
