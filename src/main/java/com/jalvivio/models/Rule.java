/*
 * Models a rule read from JSON by Jackson, where the "type" property picks a subclass for
 * selection, tags, set (also "set_rule") or regexp, and any other or missing type yields a plain
 * Rule. Every class here is Parcelable. The base writes type and then error, and each subclass
 * calls super first and then appends its own field, so each read constructor must consume fields
 * in exactly that order. Error wraps a Message made of a text value and an icon, and both compute
 * a UI hash code from their fields through UiHashcodeUtil.
 */
package com.jalvivio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * With visible=true the "type" property is also bound into the type field, so getType returns the
 * discriminator; defaultImpl sends unknown or absent type names to the base Rule.
 */
@JsonTypeInfo(use= JsonTypeInfo.Id.NAME, include=JsonTypeInfo.As.PROPERTY, property="type", defaultImpl=Rule.class, visible=true)
@JsonSubTypes({
	@JsonSubTypes.Type(name = Rule.REGEXP, value = Rule.RegExpRule.class),
	@JsonSubTypes.Type(name = Rule.SELECTION, value = Rule.SelectionRule.class),
	@JsonSubTypes.Type(name = Rule.TAGS, value = Rule.TagsRule.class),
	@JsonSubTypes.Type(name = Rule.SET, value = Rule.SetRule.class),
	@JsonSubTypes.Type(name = "set_rule", value = Rule.SetRule.class)
})
@JsonIgnoreProperties(ignoreUnknown = true)
public class Rule implements Parcelable {

	public final static String SELECTION = "selection";

	public final static String TAGS = "tags";

	public final static String SET = "set";

	public final static String REGEXP = "regexp";

	@JsonProperty
	String type;

	@JsonProperty
	Error error;

	public Rule() {
	}

	// Reads type and then Error, in the same order as writeToParcel; subclass constructors rely on
	// super(in) consuming this prefix before they read their own field.
	protected Rule(Parcel in) {
		type = in.readString();
		error = in.readParcelable(Error.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type);
		dest.writeParcelable(error, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Rule> CREATOR = new Creator<Rule>() {
		@Override
		public Rule createFromParcel(Parcel in) {
			return new Rule(in);
		}

		@Override
		public Rule[] newArray(int size) {
			return new Rule[size];
		}
	};

	public String getType() {
		return type;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class SelectionRule extends Rule {
		@JsonProperty("is_selected")
		Boolean isSelected = true; 

		public Boolean isSelected() {
			return isSelected;
		}

		public SelectionRule() {
		}

		protected SelectionRule(Parcel in) {
			super(in);
			// The readValue/writeValue pair keeps null as well as true and false across the
			// parcel.
			isSelected = (Boolean) in.readValue(Boolean.class.getClassLoader());
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeValue(isSelected);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		public static final Creator<SelectionRule> CREATOR = new Creator<SelectionRule>() {
			@Override
			public SelectionRule createFromParcel(Parcel in) {
				return new SelectionRule(in);
			}

			@Override
			public SelectionRule[] newArray(int size) {
				return new SelectionRule[size];
			}
		};
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class TagsRule extends Rule {
		@JsonProperty
		List<String> tags = new ArrayList<String>();

		public List<String> getTags() {
			return tags;
		}

		public TagsRule() {
		}

		protected TagsRule(Parcel in) {
			super(in);
			tags = in.createStringArrayList();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeStringList(tags);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		public static final Creator<TagsRule> CREATOR = new Creator<TagsRule>() {
			@Override
			public TagsRule createFromParcel(Parcel in) {
				return new TagsRule(in);
			}

			@Override
			public TagsRule[] newArray(int size) {
				return new TagsRule[size];
			}
		};
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class SetRule extends Rule {
		@JsonProperty("is_set")
		boolean isSet;

		public boolean isSet() {
			return isSet;
		}

		public SetRule() {
		}

		protected SetRule(Parcel in) {
			super(in);
			// Stored as one byte: 1 means true, 0 means false, matching writeToParcel below.
			isSet = in.readByte() != 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeByte((byte) (isSet ? 1 : 0));
		}

		@Override
		public int describeContents() {
			return 0;
		}

		public static final Creator<SetRule> CREATOR = new Creator<SetRule>() {
			@Override
			public SetRule createFromParcel(Parcel in) {
				return new SetRule(in);
			}

			@Override
			public SetRule[] newArray(int size) {
				return new SetRule[size];
			}
		};
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class RegExpRule extends Rule {

		@JsonProperty
		String regexp;

		public String getRegexp() {
			return regexp;
		}

		public RegExpRule() {
		}

		protected RegExpRule(Parcel in) {
			super(in);
			regexp = in.readString();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeString(regexp);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		public static final Creator<RegExpRule> CREATOR = new Creator<RegExpRule>() {
			@Override
			public RegExpRule createFromParcel(Parcel in) {
				return new RegExpRule(in);
			}

			@Override
			public RegExpRule[] newArray(int size) {
				return new RegExpRule[size];
			}
		};
	}

	public Error getError() {
		return error;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Error implements Parcelable, UiHashcodeModel {
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Writes only message; the Parcel constructor reads it back with Message's class
			// loader.
			dest.writeParcelable(message, flags);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		public static final Creator<Error> CREATOR = new Creator<Error>() {
			@Override
			public Error createFromParcel(Parcel in) {
				return new Error(in);
			}

			@Override
			public Error[] newArray(int size) {
				return new Error[size];
			}
		};

		@JsonProperty
		Message message;

		public Message getMessage() {
			return message;
		}

		public Error() {
		}

		protected Error(Parcel in) {
			message = in.readParcelable(Message.class.getClassLoader());
		}

		@Override
		public int getUiHashCode() {
			// Message is the only input to the hash, so no other state of Error affects it.
			return UiHashcodeUtil.get(this.message);
		}

		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class Message implements Parcelable, UiHashcodeModel {
			@Override
			public void writeToParcel(Parcel dest, int flags) {
				// Writes value before icon; the Parcel constructor reads them in the same order,
				// and swapping either side would mix the two up.
				dest.writeParcelable(value, flags);
				dest.writeParcelable(icon, flags);
			}

			@Override
			public int describeContents() {
				return 0;
			}

			public static final Creator<Message> CREATOR = new Creator<Message>() {
				@Override
				public Message createFromParcel(Parcel in) {
					return new Message(in);
				}

				@Override
				public Message[] newArray(int size) {
					return new Message[size];
				}
			};

			@JsonProperty
			Text value;

			@JsonProperty
			Icon icon;

			public Icon getIcon() {
				return icon;
			}

			public Text getValue() {
				return value;
			}

			public Message() {
			}

			protected Message(Parcel in) {
				value = in.readParcelable(Text.class.getClassLoader());
				icon = in.readParcelable(Icon.class.getClassLoader());
			}

			@Override
			public int getUiHashCode() {
				// Both value and icon feed the hash, so a change to either one changes the UI hash
				// code.
				return UiHashcodeUtil.get(this.value, this.icon);
			}
		}
	}
}
