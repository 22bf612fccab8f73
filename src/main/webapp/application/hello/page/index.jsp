<p>${text.hello} ${param.name}</p>
<form method="post" action="${action}greet"><input name="name"> <input type="submit"></form>
