<p>${text.welcome}</p>
<p><a href="${action}language&language=fr">${text.french}</a> <a href="${action}language">${text.english}</a></p>
<p><a href="${action}show&application=hello&page=index">${text.hello}</a></p>
